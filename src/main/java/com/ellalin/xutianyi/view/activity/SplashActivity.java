/*
 * Shows a full-screen splash layout, then opens LoginActivity after one second and closes itself.
 * initData creates a Handler and posts a delayed message. The handler's callback starts the login
 * screen. onDestroy clears that pending message.
 */
package com.ellalin.xutianyi.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseActivity;

public class SplashActivity extends BaseActivity {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the application-wide flag to 0 before the base class's onCreate runs.
        MyApplication.setFlag(0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        mContext = this;
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The no-argument Handler binds to the looper of the thread running initData, so the
        // delayed message is handled on that same thread.
        myHandler = new MyHandler();
        // Message 0 after 1000 ms; the message's what value is ignored by handleMessage.
        myHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private MyHandler myHandler;

    @Override
    protected void onDestroy() {
        // A null token removes every pending message and callback on this handler, so a destroy
        // before the one-second delay ends never starts LoginActivity.
        myHandler.removeCallbacksAndMessages(null);// 按返回键离开时不再打开登录页
        super.onDestroy();
    }

    @Override
    protected void initEvents() {

    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Calls the handler's own private initData below, not the activity's initData.
            initData();
        }

        private void initData() {
            Intent intent = new Intent();
            intent.setClass(mContext, LoginActivity.class);
            startActivity(intent);
            // Finishing the splash removes it from the back stack, so Back from the login screen
            // does not return here.
            finish();
        }
    }
}
