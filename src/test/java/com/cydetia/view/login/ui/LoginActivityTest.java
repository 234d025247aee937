/*
 * Drives the login screen under Robolectric. submit fills the user and password fields and clicks
 * login. logIn adds a wait until the login screen starts the main screen, so other tests can reuse
 * it to get a kept session. The tests check three cases: a right password stores the token,
 * person, community and credentials in the caches; a wrong one shows the server's message as a
 * toast and stores no token; an empty field is refused at once.
 */
package com.cydetia.view.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    /** Logs in through the login screen; returns it once it has opened the main screen. */
    public static LoginActivity logIn(String user, String password) throws Exception {
        // submit returns straight after the click, so logIn only counts as logged in once
        // waitForStart has seen the login screen ask for MainActivity.
        LoginActivity login = submit(user, password);
        waitForStart(login, MainActivity.class);
        return login;
    }

    private static LoginActivity submit(String user, String password) {
        // setupActivity creates, starts and resumes the activity, so its views exist before the
        // fields are filled.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void rightPasswordKeepsSessionAndOpensMain() throws Exception {
        LoginActivity login = logIn("alice", "alice123");
        assertTrue(login.isFinishing());
        assertNotNull(DJCacheUtil.readToken());
        assertEquals("p1", DJCacheUtil.read("personID"));
        assertEquals("c1", DJCacheUtil.readCommunityID());
        assertEquals("alice", CacheAppData.read(app, "Username"));
        assertEquals("alice123", CacheAppData.read(app, "Password"));
    }

    @Test
    public void wrongPasswordIsRefusedWithItsMessage() throws Exception {
        final LoginActivity login = submit("alice", "nope");
        // The refusal arrives only after the login request comes back, so the test polls until a
        // toast exists rather than reading it at once.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return latestToast() != null;
            }
        });
        // The toast must equal the server's message text exactly.
        assertEquals("用户名或密码错误", latestToast());
        assertNull(nextStarted(login));
        assertFalse(login.isFinishing());
        assertNull(DJCacheUtil.readToken());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyCall() {
        LoginActivity login = submit("alice", "");
        // There is no waiting here: the empty-field check shows its toast during the click itself,
        // before any request is sent.
        assertEquals(login.getString(R.string.login_not_null), latestToast());
        assertNull(nextStarted(login));
        assertFalse(login.isFinishing());
    }
}
