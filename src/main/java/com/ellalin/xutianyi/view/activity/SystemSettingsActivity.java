/*
 * A static screen that sets the plain layout with the System Settings title and leaves the other
 * BaseActivity setup hooks empty.
 */
package com.ellalin.xutianyi.view.activity;

import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseActivity;

/**
 * 系统设置
 */
public class SystemSettingsActivity extends BaseActivity {

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_plain, R.string.title_activity_system_settings);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvents() {
    }
}
