/*
 * A static screen that sets the plain layout with the About Us title and leaves the other
 * BaseActivity setup hooks empty.
 */
package com.ellalin.xutianyi.view.activity;

import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_plain, R.string.title_activity_about_us);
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
