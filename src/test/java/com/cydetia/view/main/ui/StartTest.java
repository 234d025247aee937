/*
 * Covers app start from the splash screen. On a first start, the splash shows the app name, moves
 * on to login, finishes itself and leaves basic data stored through SynchBasicKeeper. Once a login
 * has kept a session, the splash goes straight to the main screen, whose tab bar is filled from
 * the server.
 */
package com.cydetia.view.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.cydetia.mobile.android.base.cache.SynchBasicKeeper;
import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.login.ui.LoginActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void firstStartShowsSplashThenLogin() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Only the first text on the splash window, the app name, is checked.
        assertEquals(Arrays.asList("ESN"), texts(splash.getWindow().getDecorView()).subList(0, 1));
        waitForStart(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
        assertTrue(SynchBasicKeeper.exist(app));
    }

    @Test
    public void startWithKeptSessionGoesToMainWithServerTabs() throws Exception {
        // Logging in first leaves a session in the caches, which is what makes the splash choose
        // the main screen over login.
        LoginActivityTest.logIn("alice", "alice123");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = waitForStart(splash, MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabhost);
        // The tabs are added only after the server answers, so the test waits for a first child
        // before reading the labels.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getChildCount() > 0;
            }
        });
        assertEquals(Arrays.asList("Feeds", "Contacts", "Messages", "Apps", "Me"), texts(tabs));
        // The first tab starts selected, and clicking the second must move the selection to it.
        assertTrue(tabs.getChildAt(0).isSelected());
        tabs.getChildAt(1).performClick();
        assertTrue(tabs.getChildAt(1).isSelected());
    }
}
