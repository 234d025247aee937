/*
 * Tests the notification centre reached from the Me tab against the in-memory test server. open
 * logs in as p1, taps Notifications, builds the NotificationActivity from the intent the main
 * screen started, waits for the recent-list header and keeps the activity in centre. tab clicks a
 * child of the top bar by index and returns the list once the expected text shows. Server notices
 * are seeded through as, MainRoutes.notice and MainRoutes.notify before open is called. The
 * h2000dp qualifier makes the screen tall, so many list rows get laid out.
 */
package com.cydetia.view.main.ui;

import static com.cydetia.test.Steps.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.ui.FeedFragmentTest;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.NotificationDao;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import esn.server.GroupStore;
import esn.server.MainRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NotificationFragmentTest extends AppTest {

    /**
     * Set by open; tests use it to check which screen the centre starts, and to finish it before
     * reopening.
     */
    private NotificationActivity centre;

    @Before
    public void noKeptNotices() {
        // Runs before each test so notices kept from an earlier test do not change the row counts.
        new NotificationDao(app).deleteAllNotification("p1", "c1"); // the database outlives a test
    }

    /** Alice opens the notification centre from the Me tab. */
    private View open() throws Exception {
        MainActivity main = startMain("alice", "alice123");
        tap(openTab(main, "Me", "My feeds"), "Notifications");
        // waitForStart returns the intent the main screen asked for, and building the activity
        // from that intent runs it as it would be launched.
        centre = Robolectric.buildActivity(NotificationActivity.class,
                waitForStart(main, NotificationActivity.class)).setup().get();
        // The header reads this prefix followed by a count, as in "Recent notifications(10 in
        // all)", so waiting on the prefix means the recent list has loaded.
        waitForText(root(centre), "Recent notifications(");
        return root(centre);
    }

    private static View tab(View root, int index, String expected) throws Exception {
        ((ViewGroup) root.findViewById(R.id.notification_top)).getChildAt(index).performClick();
        // Waiting for the expected text stops the caller from reading the list before that tab's
        // load has finished.
        waitForText(root.findViewById(R.id.notification_lv), expected);
        return root.findViewById(R.id.notification_lv);
    }

    @Test
    public void fiveTabsShowWhatOthersDidAndARowOpensItsFeed() throws Exception {
        // Person p2 comments on fs3 and posts a feed that mentions p1, so the centre has fresh
        // notices from someone else when it opens.
        as(server, "p2", "/comment/create", "comment", "{\"objID\":\"fs3\",\"message\":\"Loved the voice note\"}");
        as(server, "p2", "/feed/create", "feed", "{\"content\":\"@Alice lunch at noon?\"}", "persons", "p1",
                "atPersons", "p1");
        View root = open();
        assertTrue(texts(root).containsAll(Arrays.asList("Loved the voice note", "@Alice lunch at noon?")));
        // As these checks show, the top bar's children in order are recent, mentions, comments,
        // invitations and system notices.
        assertTrue(texts(tab(root, 1, "@Alice lunch at noon?")).contains("mentioned you in a post"));
        assertFalse(texts(tab(root, 2, "Loved the voice note")).contains("@Alice lunch at noon?"));
        tab(root, 3, "invited you to join Sales Leads group");
        tab(root, 4, "Maintenance tonight from 22:00 to 23:00.");
        // Tapping the comment row opens the detail of the commented feed fs3, and the local
        // database must then mark that notice as read.
        tap(tab(root, 0, "Loved the voice note"), "Loved the voice note");
        assertEquals("fs3", waitForStart(centre, DetailActivity.class).getStringExtra("feedID"));
        waitUntil(() -> new NotificationDao(app).findAllNotificationByUid("p1", "c1").stream()
                .anyMatch(b -> b.read && b.notificationJson.contains("Loved the voice note")));
    }

    @Test
    public void ownerAgreesToJoinRequestRefusesInviteAndASecondAnswerIsRefused() throws Exception {
        // p2 asks to join group g1, so p1 receives a join request to answer.
        as(server, "p2", "/group/join", "groupID", "g1", "type", "1");
        View root = open();
        View invites = tab(root, 3, "Bob");
        tap(invites, "Agree"); // newest first: Bob's application
        waitUntil(() -> GroupStore.members(server.store(), GroupStore.group(server.store(), "g1")).contains("p2"));
        assertTrue(texts(invites).contains("Agreed"));
        // The row at child index 3 holds the invite to Sales Leads. Refusing it must set isDeal to
        // 1 on the server's record inv-s2 and store the expected dealResult.
        click(((ViewGroup) invites).getChildAt(3).findViewById(R.id.button_refuse)); // the invite to Sales Leads
        JsonObject invite = server.store().find("inviteNotifications", "inviteNotificationID", "inv-s2");
        // The store is read under its lock because the server writes it from another thread.
        waitUntil(() -> { synchronized (server.store()) { return invite.get("isDeal").getAsInt() == 1; } });
        assertEquals("3002", invite.get("dealResult").getAsString());
        assertTrue(texts(invites).contains("Refused"));
        // the recent list still holds the application as it came: answering it again
        tap(tab(root, 0, "Apply Design Studio group"), "Agree");
        waitForToast("This has already been processed");
    }

    @Test
    public void clearAllEmptiesTheRecentListAfterConfirm() throws Exception {
        View root = open();
        root.findViewById(R.id.button_clear).performClick();
        // Clearing asks for confirmation first. After confirm, both the shown list and the local
        // database must be empty.
        assertEquals("Clear all recent notifications?", Shadows.shadowOf(confirm()).getMessage().toString());
        waitForText(root, "No recent notifications");
        assertEquals(0, rows(root));
        assertTrue(new NotificationDao(app).findAllNotificationByUid("p1", "c1").isEmpty());
    }

    @Test
    public void recentListKeepsEarlierNoticesAddsNewOnesAndKeepsUpgradeOut() throws Exception {
        View root = open();
        assertEquals(9, rows(root)); // ten seeded notices less the upgrade (type 11)
        // Opening the centre caches the upgrade notice and the last refresh time under keys built
        // from the person and community IDs.
        assertNotNull(DJCacheUtil.read("p1_c1_PersonUpgrade"));
        assertNotNull(DJCacheUtil.read("p1c1notification_refresh_time"));
        // A system notice is added after the first visit. On reopening, nine kept rows plus this
        // one give ten.
        MainRoutes.notice(server.store(), "p1", "c1", MainRoutes.TYPE_SYSTEM_HTML, null, "Fire drill at 3 pm", null, null);
        // The centre is finished first so that open builds a fresh one.
        centre.finish();
        root = open(); // the server sends only the new notice
        waitForText(root, "Fire drill at 3 pm");
        assertEquals(10, rows(root));
        assertTrue(texts(root).contains("Recent notifications(10 in all)"));
    }

    @Test
    public void pagedTabLoadsTwentyThenTheRestAndStops() throws Exception {
        for (int i = 1; i <= 17; i++) { // with the four seeded system notices: 21
            MainRoutes.notice(server.store(), "p1", "c1", MainRoutes.TYPE_SYSTEM_HTML, null, "Notice " + i, null, null);
        }
        View root = open();
        View more = tab(root, 4, "Notice 17").findViewById(R.id.xlistview_footer_content); // below the screen
        // The first page holds twenty of the 21 notices, so the footer stays visible for the rest.
        waitUntil(() -> rows(root) == 20);
        assertEquals(View.VISIBLE, more.getVisibility());
        pointAt(app, FeedFragmentTest.NO_SERVER); // a failed load-more asks for the same page next time
        click(more);
        // The failed load shows a toast. Waiting for it makes sure the failure was handled before
        // the server address is restored.
        waitUntil(() -> latestToast() != null);
        pointAt(app, server.baseUrl());
        click(more);
        // The retry loads the one remaining notice, giving 21 rows. With no further page, the
        // footer hides.
        waitUntil(() -> rows(root) == 21);
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void followAndPaymentRowsOpenTheirPagesAndAReusedPraiseRowShowsItsText() throws Exception {
        // Seeds a system notice carrying order form of1, which the payment row later opens, and a
        // praise notice on fs7.
        MainRoutes.notice(server.store(), "p1", "c1", MainRoutes.TYPE_SYSTEM, 63, null, "of1", null);
        JsonObject praise = new JsonObject();
        praise.addProperty("objID", "fs7");
        praise.addProperty("objType", "praise");
        praise.addProperty("authorName", "Emma");
        MainRoutes.notify(server.store(), "p1", "c1", MainRoutes.KIND_PRAISE, praise);
        View root = open();
        ListView list = root.findViewById(R.id.notification_lv);
        // Asks the adapter for the praised feed's position while passing the row that shows the
        // praiser's name as the view to reuse. The rebuilt view must still show the feed's text.
        int praised = list.getPositionForView(FeedFragmentTest.row(list, "Notes on our design system"));
        View reused = list.getAdapter().getView(praised, FeedFragmentTest.row(list, "Emma"), list);
        assertTrue(texts(reused).contains("Notes on our design system"));
        // The follow row must open person p4's page. The payment row must open a web page whose
        // URL carries the order form ID.
        tap(root, "You have a new follower");
        assertEquals("p4", waitForStart(centre, PersonActivity.class).getStringExtra("personID"));
        tap(root, "Payment notice");
        assertTrue(waitForStart(centre, WebActivity.class).getStringExtra("web_url").contains("/order/timeout?orderFormID=of1"));
    }

    private static int rows(View root) {
        // The ListView's adapter wraps headers and footers, so rows are counted on the wrapped
        // adapter to leave them out.
        return ((HeaderViewListAdapter) ((ListView) root.findViewById(R.id.notification_lv)).getAdapter()).getWrappedAdapter().getCount();
    }
}
