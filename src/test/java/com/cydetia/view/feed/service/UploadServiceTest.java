/*
 * Follows comments through the upload outbox. send types a comment on CommentActivity and runs
 * UploadService, and outbox finds the entry by its text. The first comment goes to the test server
 * and must move from status 1 to status 3 and appear in the server's comments. The second is sent
 * with the app pointed at an address where nothing answers. It must end with status 2 and fail
 * type 9, and the last broadcast must be message_send_fail.
 */
package com.cydetia.view.feed.service;

import static com.cydetia.view.feed.ui.FeedDetailFragmentTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.test.AppTest;
import com.cydetia.view.feed.ui.CommentActivity;
import com.cydetia.view.login.ui.LoginActivityTest;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.model.UploadMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest extends AppTest {

    /** The outbox's entry of the comment (the app's database outlives a test). */
    private UploadMessage outbox(String text) {
        // The entry is matched by content rather than position, which picks this test's comment
        // among the others kept for p1 in c1. An unmatched text yields null.
        for (UploadMessage m : new UploadDao(app).findUploadList("p1", "c1")) {
            if (text.equals(m.getContent())) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void aCommentIsQueuedThenSentAndAFailedOneIsKeptWithItsFailType() throws Exception {
        LoginActivityTest.logIn("alice", "alice123");
        MFeed feed = new MFeed();
        feed.setFeedID("fs1");
        feed.setCommunityID("c1");
        Intent compose = new Intent(app, CommentActivity.class).putExtra("mFeed", feed);

        send(compose, "Sent at once.");
        // Status 1 is read right after send returns, before the wait for status 3.
        assertEquals(1, outbox("Sent at once.").getStatus().intValue());
        waitUntil(() -> outbox("Sent at once.").getStatus() == 3);
        assertTrue(server.store().list("comments").toString().contains("Sent at once."));

        // Port 1 on the loopback is used in place of the test server's address, so the next upload
        // cannot reach it.
        pointAt(app, "http://127.0.0.1:1");
        send(compose, "Sent later.");
        waitUntil(() -> outbox("Sent later.").getStatus() == 2 && outbox("Sent later.").getFailType() == 9);
        // Only the newest broadcast is checked, so broadcasts from the first send do not affect
        // the result.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("message_send_fail", sent.get(sent.size() - 1).getStringExtra("type"));
    }
}
