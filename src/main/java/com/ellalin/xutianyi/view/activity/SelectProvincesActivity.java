/*
 * Hosts a SelectProvincesFragment in contentFrameLayout. initViews looks for a fragment already
 * attached there, and initData adds a new one only when that lookup found nothing, so a fragment
 * restored after recreation is kept rather than duplicated.
 */
package com.ellalin.xutianyi.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseActivity;
import com.ellalin.xutianyi.view.frmagent.SelectProvincesFragment;

/**
 * 类描述：选择省份
 */
public class SelectProvincesActivity extends BaseActivity {

    private SelectProvincesFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_select_address, R.string.title_activity_select_address, 0);
    }// 初始化界面

    @Override
    protected void initViews() {
        fragment = (SelectProvincesFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initData() {
        if (fragment == null) {
            fragment = new SelectProvincesFragment();
            fragment.setUserVisibleHint(true);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.contentFrameLayout, fragment);
            transaction.commit();
        }
    }

}
