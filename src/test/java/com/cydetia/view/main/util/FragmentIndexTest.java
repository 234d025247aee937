package com.cydetia.view.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.cydetia.test.AppTest;
import com.cydetia.view.app.ui.GroupSignInListFragment;
import com.cydetia.view.app.ui.ThemeFragment;
import com.cydetia.view.common.webview.ui.WebParentFragment;
import com.cydetia.view.contact.ui.MyGroupFragment;
import com.cydetia.view.login.ui.LoginActivityTest;
import com.cydetia.view.main.ui.NotSupportFragment;
import com.cydetia.view.other.ui.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentIndexTest extends AppTest {

    /** The screen an element's code opens, as IntentUtil.openIntent shows it. */
    private static CommonActivity show(String code) {
        return Robolectric.buildActivity(CommonActivity.class, CommonActivity.newIntent(
                RuntimeEnvironment.getApplication(), null, code)).setup().get();
    }

    private static Class<?> screenOf(String code) {
        return show(code).getSupportFragmentManager().findFragmentByTag("common").getClass();
    }

    @Test
    public void codesOpenTheirScreensIgnoringCaseAndActionsOpenNone() throws Exception {
        LoginActivityTest.logIn("alice", "alice123");
        assertEquals(MyGroupFragment.class, screenOf("SM.MENU.GROUP"));
        assertEquals(GroupSignInListFragment.class, screenOf("sm.menu.signon.checkout"));
        assertEquals(WebParentFragment.class, screenOf("serviceForm"));
        assertEquals(ThemeFragment.class, screenOf("common_iconLeft26_form"));
        assertEquals(ThemeFragment.class, screenOf(null)); // a topic preset's element has no code
        assertTrue(show("phone").isFinishing());
        assertTrue(show("sm.menu.signon").isFinishing());
        CommonActivity unknown = show("sm.menu.payroll");
        assertEquals(NotSupportFragment.class, unknown.getSupportFragmentManager().findFragmentByTag("common").getClass());
        assertTrue(texts(unknown.getWindow().getDecorView()).contains("Not supported"));
    }
}
