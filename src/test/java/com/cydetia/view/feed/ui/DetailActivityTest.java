/*
 * Tests the feed detail screen and holds helpers that the other feed tests share. WELCOME is the
 * seed feed's text. open taps a timeline row and builds the DetailActivity that tap requested, and
 * confirm presses the positive button of the latest dialog. The tests cover a feed's comments and
 * share-sheet extras, and deleting one's own feed through the share sheet's result. They also
 * cover a feed opened by ID that fails with no server, loads on retry and toggles its praise
 * through page JavaScript.
 */
package com.cydetia.view.feed.ui;

import static com.cydetia.view.feed.ui.FeedFragmentTest.row;
import static com.cydetia.view.feed.ui.FeedFragmentTest.rows;
import static com.cydetia.view.feed.ui.FeedFragmentTest.timeline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.login.ui.LoginActivityTest;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.share.ui.ShareActivity;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest extends AppTest {

    /**
     * The other feed tests use this text to find the seed feed's row and to tell that the timeline
     * has loaded.
     */
    static final String WELCOME = "Welcome to the new community space!";

    /** Taps the timeline's row with the text; the detail screen it starts, set up. */
    public static ActivityController<DetailActivity> open(MainActivity main, ListView list, String text) throws Exception {
        row(list, text).performClick();
        // The controller is returned rather than the screen, so callers can later pause, stop and
        // destroy the detail screen.
        return Robolectric.buildActivity(DetailActivity.class, waitForStart(main, DetailActivity.class)).setup();
    }

    /** Confirms the dialog shown last. */
    public static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aRowOpensThePlainDetailWithItsCommentsAndTheShareSheet() throws Exception {
        MainActivity main = startMain("alice", "alice123");
        DetailActivity detail = open(main, timeline(main, WELCOME), WELCOME).get();
        // row waits until the reply is listed, so the test times out if comments never load.
        row((ListView) detail.findViewById(R.id.detail_lv), "Thanks Bob, glad to be here!");
        detail.findViewById(R.id.topbar_right).performClick();
        Intent sheet = waitForStart(detail, ShareActivity.class);
        // Each default is the opposite of the expected value, so a missing extra fails the check.
        assertFalse(sheet.getBooleanExtra("isMe", true));
        assertTrue(sheet.getBooleanExtra("canForward", false));
    }

    @Test
    public void deletingOnesOwnFeedFromTheShareSheetTakesItOffTheTimeline() throws Exception {
        MainActivity main = startMain("alice", "alice123");
        final ListView list = timeline(main, WELCOME);
        ActivityController<DetailActivity> controller = open(main, list, "A quick voice note");
        final DetailActivity detail = controller.get();
        waitForText(detail.getWindow().getDecorView(), "Got it, see you Friday.");
        detail.findViewById(R.id.topbar_right).performClick();
        Intent request = waitForStart(detail, ShareActivity.class);
        // The share sheet is built from the request so its delete button sets a result code. That
        // code is handed back to the detail screen as an activity result.
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, request).setup().get();
        sheet.findViewById(R.id.ll_delete).performClick();
        shadowOf(detail).receiveResult(request, shadowOf(sheet).getResultCode(), null);
        // Deleting asks for confirmation first. After it, the screen must finish and the server
        // must mark fs3 deleted.
        confirm();
        waitUntil(() -> detail.isFinishing());
        assertTrue(server.store().find("feeds", "feedID", "fs3").get("deleted").getAsBoolean());
        // The detail screen is torn down before the timeline is expected to drop to six rows.
        controller.pause().stop().destroy();
        waitUntil(() -> rows(list) == 6);
    }

    @Test
    public void aRichFeedByIdReloadsAfterAnErrorShowsItsFavouriteAndPraises() throws Exception {
        LoginActivityTest.logIn("alice", "alice123");
        // the app's database outlives a test: fs5 must not be cached yet
        ServiceFactory.getFeedService(app).removeFeed("c1", "fs5");
        // The first load fails with no server and the hint shows an error. Retry against the real
        // server must then load the page.
        pointAt(app, FeedFragmentTest.NO_SERVER);
        final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("feedID", "fs5")).setup().get();
        final HintView hint = (HintView) detail.findViewById(R.id.hintView);
        waitUntil(() -> hint.getState() == HintView.STATE_ERROR);
        pointAt(app, server.baseUrl());
        hint.findViewById(R.id.hint_retry).performClick();
        waitUntil(() -> detail.findViewById(R.id.web_wv) != null);
        final WebView page = (WebView) detail.findViewById(R.id.web_wv);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("fs5"));
        // The favourite icon must show color_ff8833 once the feed has loaded.
        assertEquals(app.getColor(R.color.color_ff8833), ((TextView) detail.findViewById(R.id.bottom_fav_icon)).getCurrentTextColor());

        // The first tap removes alice's praise and the page is told -1. The second tap adds it
        // back with 1, and each time the server's praisePersons is checked for p1.
        detail.findViewById(R.id.bottom_praise_icon).performClick();
        waitUntil(() -> "javascript:web.feedPraise(-1);".equals(shadowOf(page).getLastLoadedUrl()));
        assertFalse(praisedByAlice());
        detail.findViewById(R.id.bottom_praise_icon).performClick();
        waitUntil(() -> "javascript:web.feedPraise(1);".equals(shadowOf(page).getLastLoadedUrl()));
        assertTrue(praisedByAlice());
    }

    private boolean praisedByAlice() {
        // The read holds the store's lock, as the server can change the store from its own thread.
        synchronized (server.store()) {
            return server.store().find("feeds", "feedID", "fs5").getAsJsonArray("praisePersons").contains(new JsonPrimitive("p1"));
        }
    }
}
