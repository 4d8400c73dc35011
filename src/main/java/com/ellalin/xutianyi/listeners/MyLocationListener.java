/*
 * Receives location fixes and logs their type and coordinates. For GPS or network fixes, it stores
 * the location on MyApplication and broadcasts Constants.BROADCAST_RECEIVER_LOCATION so other
 * components can pick it up.
 */
package com.ellalin.xutianyi.listeners;

import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.constants.Constants;
import com.ellalin.xutianyi.utils.LogUtil;

public class MyLocationListener implements BDLocationListener {
    private final String tag = "MyLocationListener";

    /**
     * The broadcast carries no extras, so receivers read the location from MyApplication. It is
     * stored there before this is sent.
     */
    private void sendBroadcast() {
        Intent mIntent = new Intent();
        mIntent.setAction(Constants.BROADCAST_RECEIVER_LOCATION);
        MyApplication.getMContext().sendBroadcast(mIntent);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null) {
            StringBuffer sb = new StringBuffer(256);
            sb.append("error code : ");
            sb.append(location.getLocType() + ";");
            sb.append("latitude : ");
            sb.append(location.getLatitude() + ";");
            sb.append("longitude : ");
            sb.append(location.getLongitude() + ";");
            LogUtil.i(tag, "onReceiveLocation", sb.toString());

            // Other location types are logged but neither stored nor broadcast, so the previously
            // stored location stays in place.
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                MyApplication.setLocation(location);

                sendBroadcast();
            }
        }
    }
}
