/*
 * Holds the shared send helper and checks the comment flow on a feed's detail list. send fills
 * CommentActivity from an intent, taps send and runs the UploadService it started. The test opens
 * a comment's long-press menu, adds a comment, replies to it and deletes the reply. After each
 * step it waits for the reply count on the list's first row. Once the detail screen is destroyed,
 * the timeline row's count must agree.
 */
package com.cydetia.view.feed.ui;

import static com.cydetia.view.feed.ui.DetailActivityTest.WELCOME;
import static com.cydetia.view.feed.ui.DetailActivityTest.confirm;
import static com.cydetia.view.feed.ui.FeedFragmentTest.row;
import static com.cydetia.view.feed.ui.FeedFragmentTest.timeline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.main.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedDetailFragmentTest extends AppTest {

    /** Writes the text on the comment screen the intent opens, sends it, runs the upload it starts. */
    public static void send(Intent compose, String text) {
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, compose).setup().get();
        ((EditText) screen.findViewById(R.id.weibo_et)).setText(text);
        screen.findViewById(R.id.topRightTV).performClick();
        // Robolectric does not run a started service, so its intent is built into UploadService,
        // and startCommand runs it once with start ID 1.
        Robolectric.buildService(UploadService.class, shadowOf(screen).getNextStartedService()).create().startCommand(0, 1);
    }

    private static String comments(ListView timeline) throws Exception {
        // The count is the right-hand text on the seed row's comment button.
        return ((TrackBackGroundButton) row(timeline, WELCOME).findViewById(R.id.comment_tgb)).getRightText().getText().toString();
    }

    private static boolean counts(ListView detail, int n) {
        // Position 0 of the detail list renders the feed itself with a Reply label, so counts
        // checks its comment total.
        return texts(detail.getAdapter().getView(0, null, detail)).contains("Reply " + n);
    }

    @Test
    public void commentsAreListedAddedRepliedToAndDeleted() throws Exception {
        MainActivity main = startMain("alice", "alice123");
        final ListView timeline = timeline(main, WELCOME);
        ActivityController<DetailActivity> controller = DetailActivityTest.open(main, timeline, WELCOME);
        DetailActivity detail = controller.get();
        final ListView list = (ListView) detail.findViewById(R.id.detail_lv);

        // another's comment on another's feed: copy only
        row(list, "Thanks Bob, glad to be here!").performLongClick();
        // A single menu item means copying is the only action offered.
        assertEquals(1, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        detail.findViewById(R.id.bottom_comment_text).performClick();
        send(waitForStart(detail, CommentActivity.class), "Count me in.");
        row(list, "Count me in.");
        waitUntil(() -> counts(list, 3));

        // Tapping a comment opens the compose screen as a reply to it. The reply must show Alice:
        // and raise the count to 4.
        row(list, "Count me in.").performClick();
        send(waitForStart(detail, CommentActivity.class), "And Carol too.");
        View reply = row(list, "And Carol too.");
        assertTrue(texts(reply).toString().contains("Alice:"));
        waitUntil(() -> counts(list, 4));

        reply.performLongClick();
        // Menu item 1 on the reply is chosen and confirmed. The list must then hold three rows
        // with the count back at 3, and the server must no longer hold the reply.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        confirm();
        waitUntil(() -> FeedFragmentTest.rows(list) == 3 && counts(list, 3));
        assertFalse(server.store().list("comments").toString().contains("And Carol too."));
        // The timeline count is checked only after the detail screen is torn down.
        controller.pause().stop().destroy();
        waitUntil(() -> "3".equals(comments(timeline)));
    }
}
