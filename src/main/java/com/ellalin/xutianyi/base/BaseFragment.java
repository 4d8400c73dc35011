/*
 * Inflates the fragment's view, runs the setup hooks, and holds setUpData back until the fragment
 * is both created and visible. lazyLoad is called from onCreateView and from setUserVisibleHint.
 * Only the first call that finds isPrepared and isVisibleToUser both true runs setUpData. In a
 * pager, a hint of false before creation and then onCreateView load nothing; the later hint of
 * true loads.
 */
package com.ellalin.xutianyi.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 所有 Fragment 的基类：创建视图后依次调用 initViews、initData、initEvents；
 * 第一次对用户可见时调用 setUpData（懒加载）。
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;
    private ProgressDialog progressDialog;
    /**
     * This starts as true, so a fragment that gets no visibility hint loads as soon as its view
     * exists.
     */
    protected boolean isVisibleToUser = true;
    private boolean isPrepared;
    private boolean isLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = setContentView(inflater, container, savedInstanceState);
        initViews();
        initData();
        initEvents();
        // This is set only after initViews, initData and initEvents, so setUpData always sees a
        // fully set-up view.
        isPrepared = true;
        lazyLoad();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        lazyLoad();
    }

    private void lazyLoad() {
        if (isPrepared && isVisibleToUser && !isLoaded) {
            // The flag is set before setUpData and never cleared, so loading happens at most once
            // per fragment instance, even if the view is recreated.
            isLoaded = true;
            setUpData();
        }
    }

    protected abstract View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initEvents();

    /** 第一次可见时加载数据 */
    protected void setUpData() {
    }

    public View findViewById(int id) {
        // This works only after setContentView has returned in onCreateView; before that, rootView
        // is null.
        return rootView.findViewById(id);
    }

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
