package com.cydetia.view.setting.ui;

import static com.cydetia.test.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.main.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BindAccountActivityTest extends AppTest {

    /** Settings' bind account row, once the accounts have loaded. */
    private BindAccountActivity open(String user, String password) throws Exception {
        MainActivity main = startMain(user, password);
        tap(openTab(main, "Me", "My feeds"), "Settings");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                waitForStart(main, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.bind_account_rl).performClick();
        BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class,
                waitForStart(settings, BindAccountActivity.class)).setup().get();
        waitUntil(() -> bind.findViewById(R.id.tv_phone_done).isShown() || bind.findViewById(R.id.tv_wx_done).isShown());
        return bind;
    }

    @Test
    public void boundPhoneShowsAndWeChatIsNotInstalled() throws Exception {
        BindAccountActivity bind = open("alice", "alice123");
        assertEquals(View.VISIBLE, bind.findViewById(R.id.tv_phone_done).getVisibility());
        assertEquals(View.GONE, bind.findViewById(R.id.iv_phone_bind).getVisibility());
        assertEquals(View.GONE, bind.findViewById(R.id.tv_wx_done).getVisibility());
        bind.findViewById(R.id.bind_wx_rl).performClick();
        waitForToast("WeChat is not installed, or its version cannot bind accounts");
        bind.findViewById(R.id.bind_phone_rl).performClick(); // bound: nothing to open
        assertNull(nextStarted(bind));
    }

    @Test
    public void boundWeChatIsUnboundOnTheServer() throws Exception {
        BindAccountActivity bind = open("bob", "bob123");
        bind.findViewById(R.id.bind_wx_rl).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bound to WeChat user \"Bob W.\"", Shadows.shadowOf(choice).getTitle().toString());
        Shadows.shadowOf(choice).clickOnItem(0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("WeChat unbound");
        assertNull(server.store().find("accounts", "username", "wx_bob01"));
        assertFalse(bind.findViewById(R.id.tv_wx_done).isShown());
        assertFalse(bind.isFinishing()); // Bob still has a password: he stays logged in
    }
}
