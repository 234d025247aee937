/*
 * Tests the Feeds tab's timeline and supplies list helpers that the other feed tests share.
 * timeline opens the tab and waits for a text and for the refresh header to stop loading. row
 * waits until a row shows a text and scrolls it into view, and rows counts the wrapped adapter's
 * items. tapMore and pull drive the load-more footer and pull-to-refresh, and addFeed stores a
 * public feed of Bob's on the server. The tests cover paging by 20, refreshing, the end of the
 * data, an empty timeline, retrying a failed page, cached feeds when the server errors, and
 * broadcasts that update a row.
 */
package com.cydetia.view.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import esn.server.EsnServer;

@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest extends AppTest {

    /**
     * Port 1 on the loopback, pointed at in place of the test server's address so requests fail.
     */
    public static final String NO_SERVER = "http://127.0.0.1:1";

    /** The timeline's list, from the main screen's Feeds tab, once it shows the text and has stopped refreshing. */
    public static ListView timeline(MainActivity main, String expected) throws Exception {
        final ListView list = (ListView) openTab(main, "Feeds", expected).findViewById(R.id.timeline_lv);
        // Adapter position 0 is the pull header, and the list is still refreshing while that
        // header shows the loading hint.
        final String loading = main.getString(R.string.xlistview_header_hint_loading);
        waitUntil(() -> !texts(list.getAdapter().getView(0, null, list)).contains(loading));
        return list;
    }

    /** How many rows the list holds. */
    public static int rows(ListView list) {
        // The list's adapter wraps the real one with header and footer views, so only the wrapped
        // count gives data rows.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The row that shows the text, once the list holds it, scrolled onto the screen. */
    public static View row(final ListView list, final String text) throws Exception {
        // A one-element array lets the lambda record the found position.
        final int[] at = {-1};
        waitUntil(() -> {
            // The search stops at the first row whose joined text contains the text, so a
            // substring is enough.
            for (int p = 0; p < list.getCount() && at[0] < 0; p++) {
                if (texts(list.getAdapter().getView(p, null, list)).toString().contains(text)) {
                    at[0] = p;
                }
            }
            return at[0] >= 0;
        });
        // setSelection scrolls the row into view and idling lays it out. The child index is taken
        // relative to the first visible position, since ListView has children only for shown rows.
        list.setSelection(at[0]);
        ShadowLooper.idleMainLooper();
        return list.getChildAt(at[0] - list.getFirstVisiblePosition());
    }

    /** Taps the list's load-more footer. */
    public static void tapMore(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // The footer is the adapter's last item, and for a footer HeaderViewListAdapter returns
        // the footer view itself, so clicking it starts the load.
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
    }

    /** A load-more fails (no server); the next one asks for that page again, and the list holds all its rows. */
    public static void loadMoreAgainAfterAFailure(Context app, EsnServer server, ListView list, int all) throws Exception {
        // Toasts are reset first, so the wait sees only the toast from this failed load.
        ShadowToast.reset();
        pointAt(app, NO_SERVER);
        tapMore(list);
        waitUntil(() -> latestToast() != null);
        pointAt(app, server.baseUrl());
        tapMore(list);
        // all is the total once the retried page lands, for example 27 when twenty added feeds
        // come before the seed's seven.
        waitUntil(() -> rows(list) == all);
    }

    /** Pulls the list down past its header and lets go. */
    static void pull(ListView list) {
        // All events share one timestamp. The moves go from y 150 to 1050 in steps of 100,
        // dragging well past the header before the release.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        for (int y = 150; y <= 1050; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1050, 0));
    }

    /** A public feed of Bob's written some seconds ago, newer than the seed's. */
    public static JsonObject addFeed(EsnServer server, String id, String text, int secondsAgo) {
        JsonObject f = new JsonObject();
        f.addProperty("feedID", id);
        f.addProperty("communityID", "c1");
        f.addProperty("infoType", "1");
        f.addProperty("content", text);
        // The publish time is secondsAgo before now, so among addFeeds' feeds x1 is newest and x20
        // oldest.
        f.addProperty("publishTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - secondsAgo * 1000L)));
        JsonObject author = new JsonObject();
        author.addProperty("authID", "p2");
        author.addProperty("authName", "Bob");
        f.add("author", author);
        f.add("praisePersons", new JsonArray());
        f.add("readPersons", new JsonArray());
        server.store().list("feeds").add(f);
        return f;
    }

    /** Twenty feeds, newer than the seed's; tests name them apart (the app's database outlives a test). */
    private void addFeeds(String name) {
        for (int i = 1; i <= 20; i++) {
            addFeed(server, "x" + i, name + " " + i + ".", i);
        }
    }

    @Test
    public void timelineLoadsPagesAndRefreshes() throws Exception {
        // Twenty new feeds fill the first page exactly, and load-more adds the seed's seven for
        // 27. The welcome feed then sits at adapter position 22, with the header at position 0.
        addFeeds("Extra feed");
        final ListView list = timeline(startMain("alice", "alice123"), "Extra feed 1.");
        assertEquals(20, rows(list));
        tapMore(list);
        waitUntil(() -> rows(list) == 27);
        assertTrue(texts(list.getAdapter().getView(22, null, list)).toString().contains("Welcome to the new community space!"));
        tapMore(list);
        // Tapping again when nothing is left keeps the count at 27 right away.
        assertEquals(27, rows(list));

        // A pull refresh resets the list to a first page of 20 led by the fresh feed.
        addFeed(server, "x0", "Fresh from the server.", 0);
        pull(list);
        waitUntil(() -> rows(list) == 20);
        waitForText(list, "Fresh from the server.");

        // past the last page: the feeds left fit on the first page
        for (int i = 1; i <= 12; i++) {
            // With x1 to x12 gone, the server holds x0, x13 to x20 and the seed's seven, 16 feeds
            // that already fit on the first page. The next page is therefore empty: a no-more-data
            // toast appears and the rows stay at 20.
            server.store().find("feeds", "feedID", "x" + i).addProperty("deleted", true);
        }
        tapMore(list);
        waitUntil(() -> app.getString(R.string.text_no_more_data).equals(latestToast()));
        assertEquals(20, rows(list));

        // Every stored feed is deleted and the list refreshed, so it must empty and the blank view
        // beside it must show.
        server.store().list("feeds").forEach(f -> f.getAsJsonObject().addProperty("deleted", true));
        pull(list);
        waitUntil(() -> rows(list) == 0);
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.plazaBlankView).getVisibility());
    }

    @Test
    public void loadMoreAfterAFailureAsksForTheSamePage() throws Exception {
        addFeeds("Other feed");
        loadMoreAgainAfterAFailure(app, server, timeline(startMain("alice", "alice123"), "Other feed 1."), 27);
    }

    @Test
    public void cachedFeedsShowFirstAndStayWhenTheServerFails() throws Exception {
        addFeed(server, "z1", "Kept for later.", 0);
        timeline(startMain("alice", "alice123"), "Kept for later.");
        // The wait confirms the new feed and the seed's seven are cached under allMessage in c1
        // before the server is made to fail.
        waitUntil(() -> ProviderFactory.getFeedRelationDBProvider(app).findFeedByType("c1", "allMessage").size() == 8);
        // Every home timeline request now returns a 500 error. A fresh MainActivity must toast
        // about it yet still list the 8 cached feeds.
        server.route("/feed/timeline/home", r -> {
            throw new EsnServer.ApiError(500, EsnServer.SERVER_ERROR, "down");
        });
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> latestToast() != null);
        ListView list = timeline(again, "Kept for later.");
        assertEquals(8, rows(list));
    }

    @Test
    public void commentAndRangeBroadcastsUpdateTheRow() throws Exception {
        String welcome = "Welcome to the new community space!";
        ListView list = timeline(startMain("alice", "alice123"), welcome);
        // Both broadcasts target fs1. The row must then show 1 persons from the one-person range
        // and 3 on its comment button.
        app.sendBroadcast(new Intent("comment").putExtra("type", "message_send_success").putExtra("feedID", "fs1"));
        MActionPerson carol = new MActionPerson();
        carol.setPersonID("p3");
        MFeedRange range = new MFeedRange();
        range.setType(1);
        range.setPersons(Arrays.asList(carol));
        app.sendBroadcast(new Intent("feedrange").putExtra("feedID", "fs1").putExtra("range", range));
        waitUntil(() -> texts(row(list, welcome)).contains("1 persons"));
        assertEquals("3", ((TrackBackGroundButton) row(list, welcome).findViewById(R.id.comment_tgb)).getRightText().getText().toString());
    }
}
