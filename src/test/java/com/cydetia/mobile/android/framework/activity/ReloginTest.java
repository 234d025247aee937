/*
 * Logs in, makes the server expire the issued token, then opens the main screen. A relogin dialog
 * must appear with the saved username and password. Tapping its login button must close the dialog
 * and replace the stored token with a new one.
 */
package com.cydetia.mobile.android.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.cydetia.mobile.framework.R;
import com.cydetia.test.AppTest;
import com.cydetia.view.login.ui.LoginActivityTest;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ReloginTest extends AppTest {

    @Test
    public void expiredTokenOpensReloginDialogThatLogsInAgain() throws Exception {
        LoginActivityTest.logIn("alice", "alice123");
        // The token from the first login, kept for the final comparison.
        final String oldToken = DJCacheUtil.readToken();
        // The main screen's next request now meets an expired token.
        server.expireTokens();

        Robolectric.setupActivity(MainActivity.class);
        // The dialog appears only after the background request fails, so the test polls until it
        // is showing.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is prefilled with the credentials of the last login.
        assertEquals("alice", ((TextView) dialog.findViewById(R.id.username)).getText().toString());
        assertEquals("alice123", ((TextView) dialog.findViewById(R.id.password)).getText().toString());

        dialog.findViewById(R.id.login).performClick();
        // The dialog closes only once the new login completes.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        // The relogin stored a different token.
        assertNotEquals(oldToken, DJCacheUtil.readToken());
        assertFalse(dialog.isShowing());
    }
}
