/*
 * Sends a restarted process back to the splash screen, and otherwise runs the subclass setup hooks
 * in a fixed order. The titled setContentView wraps the subclass layout in a shared layout and
 * installs its toolbar as the action bar, which setToolbarTitle and setToolbarVisibility then act
 * on. The class also owns one reusable progress dialog and starts the app-wide location client.
 */
package com.ellalin.xutianyi.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.view.activity.SplashActivity;

/**
 * 所有 Activity 的基类：onCreate 依次调用 initContentView、initViews、initData、initEvents；
 * 带标题的 setContentView 把布局放在工具栏下面。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** setContentView 的第三个参数：不显示返回按钮 */
    public static final int NAVIGATION_NONE = 2;

    private Toolbar toolbar;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 进程被系统回收后直接恢复到某个页面时标志仍是 -1：从启动页重新开始
        if (MyApplication.getFlag() == -1) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }
        // initContentView has to run first so that initViews can find views in the inflated
        // layout.
        initContentView();
        initViews();
        initData();
        initEvents();
    }

    protected abstract void initContentView();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initEvents();

    public void setContentView(int layoutResID, int titleResId) {
        // Any navigation value other than NAVIGATION_NONE, including the 1 passed here, shows the
        // up button.
        setContentView(layoutResID, titleResId, 1);
    }

    public void setContentView(int layoutResID, int titleResId, int navigation) {
        super.setContentView(R.layout.activity_base);
        getLayoutInflater().inflate(layoutResID, findViewById(R.id.baseContent));
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(navigation != NAVIGATION_NONE);
        setToolbarTitle(titleResId);
    }

    public void setToolbarTitle(int resId) {
        // The titled setContentView must have run first, because the action bar and the toolbar
        // field are set up only there.
        getSupportActionBar().setTitle(resId);
    }

    public void setToolbarVisibility(int visibility) {
        toolbar.setVisibility(visibility);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button finishes this activity instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** 开始定位，结果由 MyApplication.myListener 收到 */
    public void startLocation() {
        MyApplication.mLocationClient.start();
    }

    public void showProgressDialog(String message) {
        // The dialog is created once per activity and reused, so later calls only replace the
        // message. It is not cancelable, so it stays up until dismissProgressDialog runs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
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
