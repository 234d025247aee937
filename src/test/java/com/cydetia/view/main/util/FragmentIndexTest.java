/*
 * Checks how CommonActivity turns a menu code into a screen. show builds the activity from the
 * intent given by CommonActivity.newIntent, and screenOf reads the class of the fragment added
 * under the "common" tag. Codes must match in full while ignoring case. Action codes finish the
 * activity without showing a screen, and an unknown code shows "Not supported".
 */
package com.cydetia.view.main.util;

import static org.junit.Assert.*;

import com.cydetia.test.AppTest;
import com.cydetia.view.app.ui.GroupSignInListFragment;
import com.cydetia.view.contact.ui.MyGroupFragment;
import com.cydetia.view.login.ui.LoginActivityTest;
import com.cydetia.view.other.ui.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentIndexTest extends AppTest {

    /** As IntentUtil.openIntent shows a code. */
    private CommonActivity show(String code) {
        return Robolectric.buildActivity(CommonActivity.class, CommonActivity.newIntent(app, null, code)).setup().get();
    }

    private Class<?> screenOf(String code) {
        return show(code).getSupportFragmentManager().findFragmentByTag("common").getClass();
    }

    @Test
    public void codesMatchWholeIgnoringCaseActionsOpenNoScreenUnknownSaysNotSupported() throws Exception {
        // The login runs first so the screens opened below find a kept session.
        LoginActivityTest.logIn("alice", "alice123");
        // Upper case still matches, so comparison ignores case.
        assertEquals(MyGroupFragment.class, screenOf("SM.MENU.GROUP"));
        assertEquals(GroupSignInListFragment.class, screenOf("sm.menu.signon.checkout"));
        // "sm.menu.signon" is a prefix of the code above, yet it opens no screen and finishes,
        // which shows codes are matched whole.
        assertTrue(show("sm.menu.signon").isFinishing());
        assertTrue(show("phone").isFinishing());
        assertTrue(texts(show("sm.menu.payroll").getWindow().getDecorView()).contains("Not supported"));
    }
}
