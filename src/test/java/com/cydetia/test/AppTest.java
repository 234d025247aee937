package com.cydetia.test;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.baosws.R;
import com.cydetia.view.login.ui.LoginActivityTest;
import com.cydetia.view.main.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import esn.server.EsnServer;

/**
 * Base of the app's tests: the replacement server runs in-process on a free port and the app's
 * server setting points at it.
 */
public abstract class AppTest {

    protected EsnServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new EsnServer(0, "stubs/seed.json");
        server.start();
        resetProcessState();
        app = RuntimeEnvironment.getApplication();
        pointAt(app, server.baseUrl());
    }

    /** Forgets what the app keeps for its process (the database connection, the communities asked for): Robolectric reuses the classes. */
    private static void resetProcessState() throws Exception {
        Field db = DBHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        if (db.get(null) != null) {
            ((DBHelper) db.get(null)).close();
        }
        db.set(null, null);
        Field loaded = ConfigManager.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        ((Set<?>) loaded.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    public static void pointAt(Context context, String baseUrl) {
        context.getSharedPreferences(BaseConfiguration.SERVER_CONFIG, Context.MODE_PRIVATE).edit()
                .putString(BaseConfiguration.SERVER_HOST, baseUrl).commit();
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** The activity the given one started last, or null. */
    public static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).peekNextStartedActivity();
    }

    /**
     * Waits until the app starts the target activity; takes that start off the list. Answers the
     * intent as the system hands it on, marshalled, so the new screen holds copies of its extras.
     */
    public static Intent waitForStart(final Activity activity, final Class<?> target) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
                if (next != null && target.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
                return started[0] != null;
            }
        });
        Parcel parcel = Parcel.obtain();
        try {
            started[0].writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Waits until the app starts the target activity; returns it built from that start and shown. */
    public static <T extends Activity> T waitForActivity(Activity activity, Class<T> target) throws Exception {
        return Robolectric.buildActivity(target, waitForStart(activity, target)).setup().get();
    }

    /** Logs in through the login screen and opens the main screen with its tabs loaded. */
    public static MainActivity startMain(String user, String password) throws Exception {
        LoginActivityTest.logIn(user, password);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewGroup) main.findViewById(R.id.tabhost)).getChildCount() > 0;
            }
        });
        return main;
    }

    /** Taps the bottom tab with this title; returns the screen it shows once that shows the text. */
    public static View openTab(MainActivity main, String title, final String expected) throws Exception {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabhost);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (texts(tabs.getChildAt(i)).contains(title)) {
                tabs.getChildAt(i).performClick();
            }
        }
        final View content = main.findViewById(R.id.tab_detail);
        waitForText(content, expected);
        return content;
    }

    /** Waits until the view shows a text containing the expected one. */
    public static void waitForText(final View root, final String expected) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (String text : texts(root)) {
                    if (text.contains(expected)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** The text of the app's latest toast, or null. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : text(toast);
    }

    /** The texts of the app's toasts, in the order shown. */
    public static List<String> toasts() {
        List<String> out = new ArrayList<String>();
        for (Toast toast : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            out.add(text(toast));
        }
        return out;
    }

    private static String text(Toast toast) {
        return ((TextView) toast.getView().findViewById(com.cydetia.mobile.framework.R.id.Tvtoast_message)).getText().toString();
    }

    /** Every text the view shows, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
