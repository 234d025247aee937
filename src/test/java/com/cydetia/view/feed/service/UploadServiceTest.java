package com.cydetia.view.feed.service;

import static com.cydetia.view.feed.ui.FeedDetailFramentTest.send;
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

    private UploadMessage latest() {
        return new UploadDao(app).findUploadList("p1", "c1").get(0);
    }

    @Test
    public void aCommentIsQueuedThenSentAndAFailedOneIsKeptWithItsFailType() throws Exception {
        LoginActivityTest.logIn("alice", "alice123");
        MFeed feed = new MFeed();
        feed.setFeedID("fs1");
        feed.setCommunityID("c1");
        Intent compose = new Intent(app, CommentActivity.class).putExtra("mFeed", feed);

        send(compose, "Sent at once.");
        assertEquals(1, latest().getStatus().intValue());
        waitUntil(() -> latest().getStatus() == 3);
        assertTrue(server.store().list("comments").toString().contains("Sent at once."));

        pointAt(app, "http://127.0.0.1:1");
        send(compose, "Sent later.");
        waitUntil(() -> latest().getStatus() == 2 && latest().getFailType() == 9);
        assertEquals("Sent later.", latest().getContent());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("message_send_fail", sent.get(sent.size() - 1).getStringExtra("type"));
    }
}
