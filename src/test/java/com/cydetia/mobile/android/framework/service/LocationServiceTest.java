/*
 * Feeds a network-provider fix to the shadowed LocationManager, starts the app through the splash
 * screen, and checks that LocationService reports the fix's latitude as text.
 */
package com.cydetia.mobile.android.framework.service;

import static org.junit.Assert.*;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.cydetia.test.AppTest;
import com.cydetia.view.main.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest extends AppTest {

    @Test
    public void startTakesTheDevicesFix() throws Exception {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and the fix simulated before the splash starts.
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Shadows.shadowOf(manager).simulateLocation(fix);
        Robolectric.setupActivity(SplashActivity.class);
        waitUntil(() -> LocationService.getLatitude() != null);
        // Latitude 31.23 comes back as the string "31.23".
        assertEquals("31.23", LocationService.getLatitude());
    }
}
