/*
 * Helpers that drive the app under test the way a user would: posting to the test server as a
 * named person, finding shown text in a view tree, tapping the clickable view around it,
 * confirming the newest dialog and waiting for a toast. find walks the tree depth-first, and tap
 * hands its result to click, which climbs the parents to the first view with a click listener.
 * confirm and waitForToast read Robolectric's record of the latest dialog and toast rather than
 * anything passed to them.
 */
package com.cydetia.test;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import esn.server.EsnServer;

/** What a user does, here and (as) on the server. */
public final class Steps {

    /** A POST to the server as that person (a fresh login of theirs). */
    public static void as(EsnServer server, String personID, String path, String... params) throws Exception {
        // Each call opens a new session for the person, so the token is always fresh. The params
        // are read as name/value pairs: ("feed", "{...}", "topicPresetID", "tp1") gives
        // "&feed=...&topicPresetID=tp1". Only the values are URL-encoded; the names go as given.
        StringBuilder body = new StringBuilder("access_token=" + server.store().newSession(personID).accessToken);
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // Enabling output makes the connection send the body as a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // Reading the response code is what sends the request; any status other than 200 fails the
        // test.
        assertEquals(200, c.getResponseCode());
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Taps the nearest tappable view around the shown text. */
    public static void tap(View root, String text) {
        click(find(root, text));
    }

    public static void click(View v) {
        // Precondition: the view or one of its ancestors must have a click listener, so a plain
        // label can be tapped through the row that holds it.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    public static View find(View root, String text) {
        // Only shown TextViews match, which includes subclasses such as buttons and edit fields,
        // and their whole text must be equal.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        // Children are searched in order and depth first, so the first match in that order wins;
        // the result is null when nothing matches.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Answers the latest dialog yes. */
    public static AlertDialog confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An alert dialog must already have been shown; the positive button is clicked directly.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** Waits for a toast (of any layout) with the text. */
    public static void waitForToast(String text) throws Exception {
        // Only the latest toast is checked, so an earlier toast with the text no longer counts
        // once another toast has followed it.
        AppTest.waitUntil(() -> ShadowToast.getLatestToast() != null
                && AppTest.texts(ShadowToast.getLatestToast().getView()).contains(text));
    }
}
