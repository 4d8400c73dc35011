/*
 * Stand-in for the Baidu location SDK (a device service, not served). start() asks Android's
 * LocationManager for GPS and network fixes; each fix is handed to the registered listeners as a
 * BDLocation of type GPS or network, with province, city and nearby names from the Geocoder.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context context;
    private final Geocoder geocoder;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            BDLocation fix = toBDLocation(location);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(fix);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        geocoder = new Geocoder(this.context, Locale.CHINA);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.getAllProviders().contains(provider)) {
                    // No LocationClientOption exists in this stub: updates arrive every 5000 ms
                    // from GPS and network alike until stop(), whereas the Baidu client takes its
                    // interval and mode from the option set before start().
                    manager.requestLocationUpdates(provider, 5000L, 0f, androidListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            started = false;
        }
    }

    public void stop() {
        if (started) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(androidListener);
            started = false;
        }
    }

    private BDLocation toBDLocation(Location location) {
        String province = null;
        String city = null;
        List<Poi> pois = new ArrayList<Poi>();
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 5);
            for (Address address : addresses) {
                if (city == null) {
                    province = address.getAdminArea();
                    city = address.getLocality();
                }
                if (address.getFeatureName() != null) {
                    pois.add(new Poi(address.getFeatureName()));
                }
            }
        } catch (IOException e) {
            // no geocoder service: the fix keeps its coordinates only
        }
        int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        // Coordinates are passed on in Android's WGS-84, while the Baidu SDK reports them in its
        // GCJ-02 or BD-09 systems.
        return new BDLocation(type, location.getLatitude(), location.getLongitude(), province, city, pois);
    }
}
