/* Stand-in for the Baidu location SDK (a device service, not served): fixes come from Android's LocationManager, see LocationClient. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
