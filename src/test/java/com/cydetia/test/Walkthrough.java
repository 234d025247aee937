/*
 * Drives the app from its splash screen through login to the main screen against a live server,
 * printing each screen's texts instead of asserting anything. next waits until either a screen has
 * been started or a toast has appeared, so the walk stops early when login fails or when the
 * splash screen starts nothing. On the main screen each tab is clicked in turn and, after a fixed
 * two-second pause, its detail area is printed. The server address and the credentials come from
 * the system properties esn.server, esn.user and esn.password.
 */
package com.cydetia.test;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cydetia.view.baosws.R;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/**
 * Starts the app in its host against a running server (-Desn.server, default this machine's
 * port 8088), the way a user does, and prints what each screen shows. Not part of the test run:
 * see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Walkthrough {

    private static void show(String step, Activity activity) {
        // Prints a line such as "== login (LoginActivity): [...]" with every text on the window.
        System.out.println("== " + step + " (" + activity.getClass().getSimpleName() + "): " + AppTest.texts(activity.getWindow().getDecorView()));
    }

    private static Intent next(final Activity activity) throws Exception {
        AppTest.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // A toast also counts as an outcome, so a rejected login ends the wait instead of
                // waiting for a screen that never comes.
                return AppTest.nextStarted(activity) != null || AppTest.latestToast() != null;
            }
        });
        // Robolectric removes the intent it returns here, so a later call yields the next started
        // screen or null.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        if (started == null) {
            // A null result means the step ended with a message; the caller stops the walk.
            System.out.println("== message: " + AppTest.latestToast());
        }
        return started;
    }

    @Test
    public void walk() throws Exception {
        // The app must be pointed at the server before the splash screen is set up, because its
        // first requests go out during setup.
        AppTest.pointAt(RuntimeEnvironment.getApplication(), System.getProperty("esn.server", "http://localhost:8088"));
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        show("start", splash);
        Intent intent = next(splash);
        // Login is driven only when the splash screen starts LoginActivity; any other started
        // screen is built as the main screen.
        if (intent != null && intent.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
            show("login", login);
            ((EditText) login.findViewById(R.id.username)).setText(System.getProperty("esn.user", "alice"));
            ((EditText) login.findViewById(R.id.password)).setText(System.getProperty("esn.password", "alice123"));
            login.findViewById(R.id.login).performClick();
            intent = next(login);
        }
        if (intent == null) {
            return;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        final ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabhost);
        // The tab host is filled after setup, so the loop below waits until at least one tab
        // exists.
        AppTest.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getChildCount() > 0;
            }
        });
        show("main", main);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            settle();
            System.out.println("== tab " + AppTest.texts(tabs.getChildAt(i)) + ": " + AppTest.texts(main.findViewById(R.id.tab_detail)));
        }
    }

    /** Lets the screen's background loads arrive. */
    private static void settle() throws Exception {
        // The deadline is fixed once, so the condition turns true only after 2000 ms and the wait
        // always lasts about that long.
        final long end = System.currentTimeMillis() + 2000;
        AppTest.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }
}
