package com.cydetia.view.me.ui;

import static org.junit.Assert.assertFalse;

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

    @Test
    public void meTabMyFeedsListsOnlyMine() throws Exception {
        MainActivity main = startMain("alice", "alice123");
        openTab(main, "Me", "My feeds");
        main.findViewById(R.id.me_feed_rl).performClick();
        MyFeedActivity mine = waitForActivity(main, MyFeedActivity.class);
        View list = mine.findViewById(R.id.myfeedLV);
        waitForText(list, "A quick voice note about Friday's plan.");
        waitForText(list, "Notes on our design system");
        assertFalse(texts(list).toString().contains("Welcome to the new community space!"));
    }

    @Test
    public void loadMoreAfterAFailureAsksForTheSamePage() throws Exception {
        for (int i = 1; i <= 20; i++) {
            FeedFragmentTest.addFeed(server, "m" + i, "Mine " + i + ".", i).getAsJsonObject("author").addProperty("authID", "p1");
        }
        MainActivity main = startMain("alice", "alice123");
        openTab(main, "Me", "My feeds");
        main.findViewById(R.id.me_feed_rl).performClick();
        ListView list = (ListView) waitForActivity(main, MyFeedActivity.class).findViewById(R.id.myfeedLV);
        waitForText(list, "Mine 1.");
        FeedFragmentTest.loadMoreAgainAfterAFailure(app, server, list, 22);
    }
}
