package com.ellalin.xutianyi;

import android.app.Application;
import android.content.Context;

import com.ellalin.xutianyi.model.bean.UserInfo;
import com.zenmeza.baas.android.HubStore;

/**
 * 全局状态：当前用户、登录标志，并初始化各个 SDK
 */
public class MyApplication extends Application {

    private static Context mContext;
    private static UserInfo userInfo;
    private static boolean isUserLogin;
    /** 启动页设为 0；仍为 -1 说明没有经过启动页 */
    private static int flag = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        HubStore.init(this);
    }

    public static Context getMContext() {
        return mContext;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo userInfo) {
        MyApplication.userInfo = userInfo;
    }

    public static void setIsUserLogin(boolean isUserLogin) {
        MyApplication.isUserLogin = isUserLogin;
    }

    public static int getFlag() {
        return flag;
    }

    public static void setFlag(int flag) {
        MyApplication.flag = flag;
    }
}
