/*
 * Tests the favourites list opened from the Me tab, and that it follows star toggles made in the
 * timeline while both screens stay open. rowOf finds a list row by its text so a test can reach
 * views inside that row. favourite reads the server's favorites store to confirm that a toggle
 * reached the server. A second test seeds twenty favourites and checks that a failed load-more is
 * retried.
 */
package com.cydetia.view.me.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.feed.ui.FeedFragmentTest;
import com.cydetia.view.main.ui.MainActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class PersonFavActivityTest extends AppTest {

    /** The list row (a direct child of a ListView) under root that shows the text. */
    public static View rowOf(View root, String text) {
        // Hidden subtrees are skipped, so a row inside a list that is not visible is never
        // returned.
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // A child is returned only when its parent is a ListView. Inside other groups the
                // search goes deeper, so the result is a whole row rather than the text view
                // inside it.
                if (group instanceof ListView && texts(child).toString().contains(text)) {
                    return child;
                }
                View row = rowOf(child, text);
                if (row != null) {
                    return row;
                }
            }
        }
        // Returns null when no visible list row under root shows the text.
        return null;
    }

    private boolean favourite(String feedID) {
        // The store is locked because the server changes it from another thread. Matching the
        // serialized list for "objID":"<id>" finds the entry without walking each object.
        synchronized (server.store()) {
            return server.store().list("favorites").toString().contains("\"objID\":\"" + feedID + "\"");
        }
    }

    /** Favouriting a feed in the timeline puts it on top of the open favourites; unfavouriting takes it off. */
    @Test
    public void meTabFavouritesFollowTheTimelinesFavourites() throws Exception {
        MainActivity main = startMain("alice", "alice123");
        PersonFavActivity favs = MyFeedActivityTest.openFromMe(main, R.id.me_fav_rl, PersonFavActivity.class);
        ListView list = (ListView) favs.findViewById(R.id.person_lv);
        waitForText(list, "Quarterly report");

        View timeline = openTab(main, "Feeds", "Welcome to the new community space!");
        // The star is the favourite toggle inside the timeline row of fs1.
        View star = rowOf(timeline, "Welcome to the new community space!").findViewById(R.id.favorite_tgb);
        star.performClick();
        waitForText(list, "Welcome to the new community space!");
        assertTrue(favourite("fs1"));
        String shown = texts(list).toString();
        // The newly favoured feed must come before the older favourite, that is, on top of the
        // list.
        assertTrue(shown.indexOf("Welcome to the new") < shown.indexOf("Quarterly report"));

        star.performClick();
        // A second click unfavours the feed, and the open list must drop the row without being
        // reopened.
        waitUntil(() -> !texts(list).toString().contains("Welcome to the new community space!"));
        assertFalse(favourite("fs1"));
    }

    @Test
    public void loadMoreAfterAFailureAsksForTheSamePage() throws Exception {
        for (int i = 1; i <= 20; i++) {
            FeedFragmentTest.addFeed(server, "f" + i, "Kept " + i + ".", i);
            // Each added feed also becomes a favourite of p1 in c1. Gson's JsonParser is lenient,
            // so the unquoted names and values parse.
            server.store().list("favorites").add(JsonParser.parseString("{personID: p1, objID: f" + i + ", type: '1', communityID: c1}"));
        }
        ListView list = (ListView) MyFeedActivityTest.openFromMe(startMain("alice", "alice123"), R.id.me_fav_rl, PersonFavActivity.class)
                .findViewById(R.id.person_lv);
        waitForText(list, "Kept 20.");
        // 21 is the expected final row count: the twenty added favourites plus the one already
        // seeded.
        FeedFragmentTest.loadMoreAgainAfterAFailure(app, server, list, 21);
    }
}
