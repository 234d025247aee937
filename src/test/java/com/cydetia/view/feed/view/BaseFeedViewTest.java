/*
 * Tests the feed row view's praise, favourite, theme and navigation behaviour, using the welcome
 * feed fs1 on the timeline. The praise and favourite checks tap the row's buttons and expect the
 * view to update. They then poll the server store, under its lock, until it follows. A theme row
 * is built directly through the adapter factory.
 */
package com.cydetia.view.feed.view;

import static com.cydetia.view.feed.ui.FeedFragmentTest.row;
import static com.cydetia.view.feed.ui.FeedFragmentTest.timeline;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFeedViewTest extends AppTest {

    private static final String WELCOME = "Welcome to the new community space!";

    private static TrackBackGroundButton button(ListView list, int id) throws Exception {
        // Looks the welcome row up again on each call, so every check reads a freshly built view
        // of the current state.
        return (TrackBackGroundButton) row(list, WELCOME).findViewById(id);
    }

    private boolean praisedByBob() {
        synchronized (server.store()) {
            // True when p2 is among the persons who praised fs1 in the server store.
            return server.store().find("feeds", "feedID", "fs1").getAsJsonArray("praisePersons").contains(new JsonPrimitive("p2"));
        }
    }

    private boolean aliceKeepsIt() {
        synchronized (server.store()) {
            // Matches the serialised favorites list, which relies on personID being written
            // directly before objID.
            return server.store().list("favorites").toString().contains("\"personID\":\"p1\",\"objID\":\"fs1\"");
        }
    }

    @Test
    public void praiseTurnsTheCountUpAndBackDownAndTheServerFollows() throws Exception {
        ListView list = timeline(startMain("bob", "bob123"), WELCOME);
        assertEquals("1", button(list, R.id.praise_tgb).getRightText().getText().toString());
        // The count changes on the view at once, from 1 to 2, before the server has recorded the
        // praise.
        button(list, R.id.praise_tgb).performClick();
        assertEquals("2", button(list, R.id.praise_tgb).getRightText().getText().toString());
        waitUntil(() -> praisedByBob());
        button(list, R.id.praise_tgb).performClick();
        assertEquals("1", button(list, R.id.praise_tgb).getRightText().getText().toString());
        waitUntil(() -> !praisedByBob());
    }

    @Test
    public void favouriteShowsItsColourAndTheServerKeepsIt() throws Exception {
        final ListView list = timeline(startMain("alice", "alice123"), WELCOME);
        // The favourite's text takes this colour only while the feed is kept.
        final int on = app.getColor(R.color.color_ff8833);
        button(list, R.id.favorite_tgb).performClick();
        waitUntil(() -> aliceKeepsIt() && button(list, R.id.favorite_tgb).getLeftText().getCurrentTextColor() == on);
        button(list, R.id.favorite_tgb).performClick();
        waitUntil(() -> !aliceKeepsIt() && button(list, R.id.favorite_tgb).getLeftText().getCurrentTextColor() != on);
    }

    @Test
    public void aThemeRowShowsAPushWithoutPraise() {
        MFeed push = new MFeed();
        push.setFeedID("fp");
        push.setInfoType("13");
        // A push with infoType "13" is rendered as a theme row, and its feed is set at position 0.
        BaseFeedView view = FeedAdapter.createFeedView(Robolectric.setupActivity(Activity.class), (GlobalApplication) app,
                push, BaseFeedView.FEED_VIEW_THEME);
        view.setFeed(0, new MViewFeed(push));
        // With no praises, the count field shows the praise button label instead of a number.
        assertEquals(app.getString(R.string.btn_praise), ((TextView) view.findViewById(R.id.push_praise_num)).getText().toString());
    }

    @Test
    public void theAuthorOpensThePersonAndTheRowOpensTheDetail() throws Exception {
        MainActivity main = startMain("alice", "alice123");
        ListView list = timeline(main, WELCOME);
        ((FeedHeaderView) row(list, WELCOME).findViewById(R.id.publishView)).getUserHead().performClick();
        assertEquals("p2", waitForStart(main, PersonActivity.class).getStringExtra("personID"));
        row(list, WELCOME).performClick();
        assertEquals("fs1", ((MFeed) waitForStart(main, DetailActivity.class).getSerializableExtra("mFeed")).getFeedID());
    }
}
