/*
 * A static screen that sets the plain layout with the My Coupons title and leaves the other
 * BaseActivity setup hooks empty.
 */
package com.ellalin.xutianyi.view.activity;

import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseActivity;

/**
 * 我的优惠卷
 */
public class MyCouponsActivity extends BaseActivity {

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_plain, R.string.title_activity_my_coupons);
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
