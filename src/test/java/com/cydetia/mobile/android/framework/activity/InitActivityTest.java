/*
 * Checks how the splash screen reacts when its basic-info request fails. With nothing cached, it
 * shows a prompt and starts nothing, and a retry against a working server reaches login and caches
 * the data. Once the data is cached, a later failure does not stop the start.
 */
package com.cydetia.mobile.android.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cydetia.mobile.android.base.cache.SynchBasicKeeper;
import com.cydetia.test.AppTest;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest extends AppTest {

    /**
     * Loopback port 1, where no server is expected to answer, so every request fails.
     */
    private static final String NO_SERVER = "http://127.0.0.1:1";

    @Test
    public void basicInfoFailingWithoutCachedHostPromptsAndRetries() throws Exception {
        // Set before the splash is created, so the splash's first request fails.
        pointAt(app, NO_SERVER);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("启动异常", Shadows.shadowOf(prompt).getTitle().toString());
        // While the prompt is open, no screen has been started.
        assertNull(nextStarted(splash));

        // Switched to the in-process server before the click, so the retry succeeds.
        pointAt(app, server.baseUrl());
        // The negative button is the one that retries, as shown by the flow reaching login.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForStart(splash, LoginActivity.class);
        // The successful retry leaves the basic data cached.
        assertTrue(SynchBasicKeeper.exist(app));
    }

    @Test
    public void basicInfoFailingWithCachedHostGoesOn() throws Exception {
        // The first start, with a working server, caches the basic data; its login start is
        // consumed.
        waitForStart(Robolectric.setupActivity(SplashActivity.class), LoginActivity.class);
        pointAt(app, NO_SERVER);
        SplashActivity again = Robolectric.setupActivity(SplashActivity.class);
        // The second start reaches login even though its request fails.
        waitForStart(again, LoginActivity.class);
    }
}
