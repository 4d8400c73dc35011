/*
 * Holds app-wide state in static fields and sets up the third-party clients once per process in
 * onCreate. Activities and adapters read the shared values directly: the ImageLoader display
 * options, the OSS client, the LocationClient and its listener, the current user and the last
 * location. Because the fields are static, they return to their defaults whenever the process is
 * recreated. This is what lets BaseActivity see a flag that is still -1.
 */
package com.ellalin.xutianyi;

import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.ellalin.xutianyi.listeners.MyLocationListener;
import com.ellalin.xutianyi.model.bean.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenmeza.baas.android.HubStore;

import cn.finalteam.galleryfinal.GalleryFinal;

/**
 * 全局状态：当前用户、登录标志、定位，并初始化各个 SDK
 */
public class MyApplication extends Application {

    private static Context mContext;
    private static UserInfo userInfo;
    private static boolean isUserLogin;
    /** 启动页设为 0；仍为 -1 说明没有经过启动页 */
    private static int flag = -1;
    private static BDLocation location;
    private static OSS oss;

    public static LocationClient mLocationClient;
    public static MyLocationListener myListener;
    public static DisplayImageOptions options;
    /** 正在支付的微信订单号 */
    public static String wxOrderNumber;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is stored first, so getMContext returns a context as soon as onCreate has run.
        mContext = getApplicationContext();
        HubStore.init(this);

        // One options object serves two uses: it is the ImageLoader default here, and
        // GridViewAdapter also passes it explicitly. Every image shows the launcher icon while
        // loading, for an empty URI and on failure, and is cached in memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .cacheInMemory(true)
                .build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build());

        GalleryFinal.init(this);
        oss = new OSSClient(this);

        // The listener is registered here, once; BaseActivity.startLocation only calls start on
        // this client.
        mLocationClient = new LocationClient(this);
        myListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myListener);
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

    public static BDLocation getLocation() {
        return location;
    }

    public static void setLocation(BDLocation location) {
        MyApplication.location = location;
    }

    public static OSS getOss() {
        return oss;
    }
}
