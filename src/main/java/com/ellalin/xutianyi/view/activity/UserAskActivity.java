/*
 * A static screen that sets the plain layout with the User Ask title and leaves the other
 * BaseActivity setup hooks empty.
 */
package com.ellalin.xutianyi.view.activity;

import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseActivity;

/**
 * 用户问答
 */
public class UserAskActivity extends BaseActivity {

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_plain, R.string.title_activity_user_ask);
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
