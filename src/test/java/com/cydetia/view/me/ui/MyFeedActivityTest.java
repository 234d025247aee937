/*
 * Tests the My feeds screen opened from the Me tab. openFromMe, which other tests reuse, opens the
 * Me tab, clicks a row by view ID and returns the activity that row starts. One test checks that
 * the list holds only p1's feeds. The other adds twenty more feeds and checks, through
 * FeedFragmentTest's shared helper, that a failed load-more asks for the same page again.
 */
package com.cydetia.view.me.ui;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.feed.ui.FeedFragmentTest;
import com.cydetia.view.main.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFeedActivityTest extends AppTest {

    /** Opens the Me tab's row and answers the screen it starts. */
    public static <T extends Activity> T openFromMe(MainActivity main, int row, Class<T> screen) throws Exception {
        openTab(main, "Me", "My feeds");
        main.findViewById(row).performClick();
        // waitForActivity returns the started activity itself, whereas waitForStart elsewhere
        // returns only its intent.
        return waitForActivity(main, screen);
    }

    @Test
    public void meTabMyFeedsListsOnlyMine() throws Exception {
        MyFeedActivity mine = openFromMe(startMain("alice", "alice123"), R.id.me_feed_rl, MyFeedActivity.class);
        View list = mine.findViewById(R.id.myfeedLV);
        waitForText(list, "A quick voice note about Friday's plan.");
        waitForText(list, "Notes on our design system");
        // The community welcome feed belongs to another person, so it must not appear in this
        // list.
        assertFalse(texts(list).toString().contains("Welcome to the new community space!"));
    }

    @Test
    public void loadMoreAfterAFailureAsksForTheSamePage() throws Exception {
        for (int i = 1; i <= 20; i++) {
            // Setting authID to p1 makes each added feed p1's own, so it lands in this list.
            FeedFragmentTest.addFeed(server, "m" + i, "Mine " + i + ".", i).getAsJsonObject("author").addProperty("authID", "p1");
        }
        ListView list = (ListView) openFromMe(startMain("alice", "alice123"), R.id.me_feed_rl, MyFeedActivity.class).findViewById(R.id.myfeedLV);
        waitForText(list, "Mine 1.");
        // 22 is the expected final row count: the two feeds p1 already had plus the twenty added.
        FeedFragmentTest.loadMoreAgainAfterAFailure(app, server, list, 22);
    }
}
