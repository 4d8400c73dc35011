/*
 * Hosts a SelectCitiesFragment in contentFrameLayout and forwards to it the province id received
 * under ProvincesModelImpl.PROVINCE_ID_KEY. initViews first looks for a fragment already attached
 * there, so initData only creates, configures and adds one when none exists; a fragment the
 * framework restored after recreation is reused instead of a second one being stacked.
 */
package com.ellalin.xutianyi.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseActivity;
import com.ellalin.xutianyi.model.impl.ProvincesModelImpl;
import com.ellalin.xutianyi.view.frmagent.SelectCitiesFragment;

/**
 * 类描述：选择城市
 */
public class SelectCitiesActivity extends BaseActivity {

    private SelectCitiesFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_select_address, R.string.title_activity_select_address, 0);
    }

    @Override
    protected void initViews() {
        fragment = (SelectCitiesFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initData() {
        if (fragment == null) {
            fragment = new SelectCitiesFragment();
            fragment.setUserVisibleHint(true);
            Intent mIntent = getIntent();
            // The id is copied as-is into the fragment arguments, including null when the intent
            // lacks it.
            String province_id = mIntent.getStringExtra(ProvincesModelImpl.PROVINCE_ID_KEY);
            Bundle data = new Bundle();
            data.putString(ProvincesModelImpl.PROVINCE_ID_KEY, province_id);
            fragment.setArguments(data);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.contentFrameLayout, fragment);
            transaction.commit();
        }
    }
}
