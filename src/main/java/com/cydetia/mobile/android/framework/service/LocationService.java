/*
 * Runs AMap location updates and keeps the last good fix in static strings that any caller can
 * read through the static getters. startLocation stores the context and the one-shot flag, then
 * asks the proxy for updates. The inner listener writes latitude and longitude on each error-free
 * fix, and in one-shot mode calls stopLocation after the first one. The coordinates are shared by
 * all instances and stay null until a fix arrives.
 */
package com.cydetia.mobile.android.framework.service;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.cydetia.mobile.android.tools.log.Logger;

public class LocationService {
	private static final String TAG = LocationService.class.getSimpleName();

	private Context context;

	private LocationManagerProxy mLocationManagerProxy;

	private boolean isOnce;

	private LocationListener mLocationListener = new LocationListener();

	public void startLocation(Context context) {
		startLocation(context, false);
	}

	public void startLocation(Context context, boolean isOnce) {
		this.context = context;
		this.isOnce = isOnce;
		initLocation();
	}

	public void stopLocation() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(mLocationListener);
			mLocationManagerProxy.destroy();
		}
		// Cleared even when already null, so stopLocation can be called twice and a later
		// startLocation builds a fresh proxy.
		mLocationManagerProxy = null;
	}

	private void initLocation() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(context);
		// Requests updates at a 60 * 1000 = 60000 ms interval through the shared listener.
		mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 10, mLocationListener);
		mLocationManagerProxy.setGpsEnable(true);
	}

	/**
	 * 定位监听
	 */
	public class LocationListener implements AMapLocationListener {

		@Override
		public void onLocationChanged(Location location) {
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

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			if (amapLocation != null) {
				// Only an error code of 0 updates the coordinates; on any other code the previous
				// fix is kept.
				if (amapLocation.getAMapException().getErrorCode() == 0) {
					latitude = amapLocation.getLatitude() + "";
					longitude = amapLocation.getLongitude() + "";
					Logger.I(TAG, "定位成功：longitude = " + longitude + ";latitude = " + latitude);
					if (isOnce) {
						stopLocation();
					}
				}
			}
		}
	}

	private static String longitude;
	private static String latitude;

	public static String getLongitude() {
		return longitude;
	}

	public static String getLatitude() {
		return latitude;
	}
}
