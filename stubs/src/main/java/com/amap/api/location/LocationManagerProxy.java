/*
 * Stand-in for the AMap location SDK's entry point. It hands on to the platform's LocationManager:
 * a request delivers the last fix any provider knows (on the main thread after the call returns, as
 * the SDK does), then the provider's updates; without a fix or the permission, nothing is delivered.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    private final LocationManager manager;
    private final Map<AMapLocationListener, android.location.LocationListener> listeners = new HashMap<AMapLocationListener, android.location.LocationListener>();
    private boolean gpsEnable;

    private LocationManagerProxy(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    /** provider "lbs" is the network provider; gps joins it when enabled. */
    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        String name = gpsEnable ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location, 0));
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
        try {
            for (String p : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(p);
                if (last != null) {
                    new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(new AMapLocation(last, 0)));
                    break;
                }
            }
            if (listeners.get(listener) == null && manager.getAllProviders().contains(name)) {
                manager.requestLocationUpdates(name, minTime, minDistance, forward, Looper.getMainLooper());
                listeners.put(listener, forward);
            }
        } catch (SecurityException e) {
            // no location permission: no fix
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        android.location.LocationListener forward = listeners.remove(listener);
        if (forward != null) {
            manager.removeUpdates(forward);
        }
    }

    public void destroy() {
        for (android.location.LocationListener forward : listeners.values()) {
            manager.removeUpdates(forward);
        }
        listeners.clear();
    }
}
