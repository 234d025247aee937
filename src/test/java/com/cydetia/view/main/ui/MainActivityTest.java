/*
 * Checks the main screen after a real login through startMain. Each tab label must open a screen
 * showing text that the test server seeds for it. Opening the main screen must also register the
 * device with the server, using the push user ID kept by PushCacheManager and the person ID p1.
 */
package com.cydetia.view.main.ui;

import static org.junit.Assert.assertEquals;

import com.cydetia.test.AppTest;
import com.cydetia.view.common.push.PushCacheManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void eachTabShowsTheScreenItsCodeNames() throws Exception {
        MainActivity main = startMain("alice", "alice123");
        openTab(main, "Feeds", "Welcome to the new community space!");
        openTab(main, "Contacts", "Carol");
        openTab(main, "Messages", "No conversations yet");
        openTab(main, "Apps", "Design Studio");
        openTab(main, "Me", "My feeds");
        // Going back to Feeds at the end checks that a tab already shown once can be shown again.
        openTab(main, "Feeds", "Welcome to the new community space!");
    }

    @Test
    public void theMainScreenBindsTheDeviceForPushAndRegistersItWithTheServer() throws Exception {
        startMain("alice", "alice123");
        // Registration runs in the background, so the test polls the server's device store until a
        // record arrives.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !server.store().devices().isEmpty();
            }
        });
        JsonObject device = server.store().devices().get(0);
        assertEquals("p1", device.get("personID").getAsString());
        // The device token sent to the server must be the same push user ID the app cached
        // locally.
        assertEquals(PushCacheManager.getInstance(app).getBDUserID(), device.get("deviceToken").getAsString());
    }
}
