/*
 * Stand-in for the AMap location SDK's listener (the SDK itself is not served by any registry
 * reached here). Only what the app calls.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
