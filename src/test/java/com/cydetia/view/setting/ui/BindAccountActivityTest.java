package com.cydetia.view.setting.ui;

import static com.cydetia.test.Steps.*;
import static org.junit.Assert.*;

import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.feed.ui.FeedFragmentTest;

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
    private static BindAccountActivity open(String user, String password) throws Exception {
        SettingActivity settings = SettingActivityTest.open(user, password);
        settings.findViewById(R.id.bind_account_rl).performClick();
        BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class,
                waitForStart(settings, BindAccountActivity.class)).setup().get();
        waitUntil(() -> bind.findViewById(R.id.tv_phone_done).isShown() || bind.findViewById(R.id.tv_wx_done).isShown());
        return bind;
    }

    @Test
    public void boundPhoneShowsAndWeChatIsNotInstalled() throws Exception {
        BindAccountActivity bind = open("alice", "alice123");
        assertTrue(bind.findViewById(R.id.tv_phone_done).isShown());
        assertFalse(bind.findViewById(R.id.tv_wx_done).isShown());
        bind.findViewById(R.id.bind_wx_rl).performClick();
        waitForToast("WeChat is not installed, or its version cannot bind accounts");
        bind.findViewById(R.id.bind_phone_rl).performClick(); // bound: nothing to open
        assertNull(nextStarted(bind));
    }

    @Test
    public void boundWeChatIsUnboundOnTheServer() throws Exception {
        BindAccountActivity bind = open("bob", "bob123");
        bind.findViewById(R.id.bind_wx_rl).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // "Unbind"
        confirm();
        waitForToast("WeChat unbound");
        assertNull(server.store().find("accounts", "username", "wx_bob01"));
        assertFalse(bind.findViewById(R.id.tv_wx_done).isShown());
        assertFalse(bind.isFinishing()); // Bob still has a password: he stays logged in
    }

    /** WeChat's answer reaches the screen (the stand-in SDK has no WeChat to give one). */
    @Test
    public void weChatBoundHereUnbindsInTheSameVisitAndAFailedBindEndsItsProgress() throws Exception {
        BindAccountActivity bind = open("alice", "alice123");
        pointAt(app, FeedFragmentTest.NO_SERVER);
        bind.onBinded("al01");
        waitUntil(() -> ProgressLoading.getProgressDialog() == null);
        pointAt(app, server.baseUrl());
        bind.onBinded("al01");
        // the accounts reload caches the user name an unbind sends; the progress is app-wide, and
        // the main screen's own loads may hide it before the reload ends
        waitUntil(() -> bind.findViewById(R.id.tv_wx_done).isShown() && "wx_al01".equals(DJCacheUtil.read("wx_username")));
        bind.findViewById(R.id.bind_wx_rl).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // "Unbind"
        confirm();
        waitForToast("WeChat unbound");
        assertNull(server.store().find("accounts", "username", "wx_al01"));
    }
}
