/*
 * Stand-in for the AMap location SDK's fix: an android Location with the SDK's error.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final AMapLocException exception;

    public AMapLocation(Location location, int errorCode) {
        super(location);
        this.exception = new AMapLocException(errorCode);
    }

    public AMapLocException getAMapException() {
        return exception;
    }
}
