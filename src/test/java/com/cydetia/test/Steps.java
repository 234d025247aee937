package com.cydetia.test;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import esn.server.EsnServer;

/** What a user (or another user, on the server) does in the tests of helper d. */
public final class Steps {

    private Steps() {
    }

    /** Does as that person on the server: a POST with a fresh login of theirs. */
    public static void as(EsnServer server, String personID, String path, String... params) throws Exception {
        StringBuilder body = new StringBuilder("access_token=" + server.store().newSession(personID).accessToken);
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** Taps the nearest tappable view holding the shown text. */
    public static void tap(View root, String text) {
        click(find(root, text));
    }

    public static void click(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    public static View find(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The child of the list (or group) that shows the text. */
    public static View row(View list, String text) {
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            if (AppTest.texts(((ViewGroup) list).getChildAt(i)).contains(text)) {
                return ((ViewGroup) list).getChildAt(i);
            }
        }
        return null;
    }

    /** Waits until the latest toast of any kind shows the text. */
    public static void waitForToast(final String text) throws Exception {
        AppTest.waitUntil(() -> ShadowToast.getLatestToast() != null
                && AppTest.texts(ShadowToast.getLatestToast().getView()).contains(text));
    }
}
