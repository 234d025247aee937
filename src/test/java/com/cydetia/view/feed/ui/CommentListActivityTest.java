/*
 * Exercises CommentListActivity against the local test server. The first test seeds 24 extra
 * comments on fs5 and reaches the list through the detail page's JavaScript bridge. It then checks
 * a first page of 20 rows, a failed load-more that is retried, and a delete that lowers the
 * comment count cached in the feed database. The second test opens the list from a timeline row's
 * comment button and checks that a long press opens only a menu. It then adds a comment and waits
 * for the timeline's count to follow.
 */
package com.cydetia.view.feed.ui;

import static com.cydetia.view.feed.ui.DetailActivityTest.WELCOME;
import static com.cydetia.view.feed.ui.FeedDetailFragmentTest.send;
import static com.cydetia.view.feed.ui.FeedFragmentTest.row;
import static com.cydetia.view.feed.ui.FeedFragmentTest.rows;
import static com.cydetia.view.feed.ui.FeedFragmentTest.tapMore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.webview.manager.def.DJJavascriptImpl;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.view.HintView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest extends AppTest {

    @Test
    public void commentsPageByTwentyAfterAFailureTooAndADeleteKeepsTheCachedCount() throws Exception {
        // With the comment fs5 already has, the list must hold 20 rows after the first page and 25
        // after the second.
        for (int i = 1; i <= 24; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("commentID", "cx" + i);
            c.addProperty("objID", "fs5");
            c.addProperty("authorID", "p3");
            c.addProperty("authorName", "Carol");
            c.addProperty("message", "Comment " + i + ".");
            c.addProperty("commentTime", "2024-03-01 10:00:00");
            server.store().list("comments").add(c);
        }
        MainActivity main = startMain("alice", "alice123");
        DetailActivity detail = DetailActivityTest.open(main, FeedFragmentTest.timeline(main, WELCOME), "Quarterly report").get();
        // The web view exists only after the feed has loaded. Its dj interface is then called as
        // the page would call it, asking for the comment list of fs5 in c1.
        waitUntil(() -> detail.findViewById(R.id.web_wv) != null);
        ((DJJavascriptImpl) shadowOf((android.webkit.WebView) detail.findViewById(R.id.web_wv)).getJavascriptInterface("dj"))
                .showCommentList("{\"feedID\":\"fs5\",\"communityID\":\"c1\"}");
        // The intent the bridge started is built into a real screen, because Robolectric does not
        // launch it on its own.
        final CommentListActivity screen = Robolectric.buildActivity(CommentListActivity.class,
                waitForStart(detail, CommentListActivity.class)).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.mulistview);
        waitUntil(() -> rows(list) == 20);

        // With no server, the second page fails and the hint view shows its error state. The retry
        // against the real server must then bring in that same page, for 25 rows in all.
        pointAt(app, FeedFragmentTest.NO_SERVER);
        tapMore(list);
        waitUntil(() -> ((HintView) screen.findViewById(R.id.hint_view)).getState() == HintView.STATE_ERROR);
        pointAt(app, server.baseUrl());
        tapMore(list);
        waitUntil(() -> rows(list) == 25);

        // Menu item 1 is chosen and confirmed on the Great report row, and the list must drop back
        // to 24 rows.
        row(list, "Great report.").performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        DetailActivityTest.confirm();
        waitUntil(() -> rows(list) == 24);
        // The cached fs5 feed is parsed from its stored JSON to show the delete also lowered the
        // saved count to 24.
        MFeed cached = JSONUtil.parseJSON(ProviderFactory.getFeedDBProvider(app).find("fs5", "c1").getFeedJson(), MFeed.class);
        assertEquals(24, cached.getCommentsNum().intValue());
    }

    @Test
    public void aCommentAddedFromTheBottomBarIsListedAndTheTimelineCountFollows() throws Exception {
        MainActivity main = startMain("alice", "alice123");
        final ListView timeline = FeedFragmentTest.timeline(main, WELCOME);
        row(timeline, WELCOME).findViewById(R.id.comment_tgb).performClick();
        CommentListActivity screen = waitForActivity(main, CommentListActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.mulistview);
        // a long press and its release open the comment's menu, not also the reply screen
        View comment = row(list, "Thanks Bob, glad to be here!");
        // Both events share one down time, and the looper runs two seconds between them so the
        // long-press timeout fires before the release.
        long t = SystemClock.uptimeMillis();
        comment.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        comment.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // A null nextStarted shows the release did not also start a reply screen.
        assertNull(nextStarted(screen));

        // The bottom bar opens CommentActivity, and send runs the upload so the new comment lands
        // in the list.
        screen.findViewById(R.id.bottom_comment_text).performClick();
        send(waitForStart(screen, CommentActivity.class), "Count me in.");
        row(list, "Count me in.");
        // The timeline row's comment button shows its count as right text, and the count must
        // reach 3 after the new comment.
        waitUntil(() -> "3".equals(((TrackBackGroundButton) row(timeline, WELCOME).findViewById(R.id.comment_tgb))
                .getRightText().getText().toString()));
    }
}
