/*
 * Checks what happens when a forward sent through the compose screen fails. shareOn puts a
 * TransformCard for a feed or blog into NewActivity's intent and can pick a picture first. It then
 * taps send, runs the upload, waits for the first outbox entry of p1 in c1 to reach status 2 with
 * fail type 9, and returns the last message. The test compares that message for a feed with
 * forwarding turned off, a blog, and an unknown feed ID.
 */
package com.cydetia.view.feed.service;

import static com.cydetia.view.feed.ui.NewActivityTest.lastMessage;
import static com.cydetia.view.feed.ui.NewActivityTest.pickPicture;
import static com.cydetia.view.feed.ui.NewActivityTest.runUpload;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.login.ui.LoginActivityTest;
import com.cydetia.view.other.db.UploadDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadServiceRefusalTest extends AppTest {

    /** Shares a feed or blog on, as detail screens do. */
    private String shareOn(int type, String id, boolean picture) throws Exception {
        TransformCard card = new TransformCard();
        card.setType(type);
        card.setData(id);
        // The card and the from extra travel in the intent, and setup creates, starts and resumes
        // the screen before send is tapped.
        NewActivity compose = Robolectric.buildActivity(NewActivity.class,
                new Intent().putExtra("from", 7).putExtra("transformCard", card)).setup().get();
        if (picture) {
            pickPicture(compose, 1);
        }
        compose.findViewById(R.id.topRightTV).performClick();
        runUpload();
        // Only the first entry that findUploadList returns for p1 in c1 is polled and then
        // checked.
        waitUntil(() -> new UploadDao(app).findUploadList("p1", "c1").get(0).getStatus() == 2);
        assertEquals(9, (int) new UploadDao(app).findUploadList("p1", "c1").get(0).getFailType());
        return lastMessage();
    }

    @Test
    public void refusedSendsStayQueuedAsFailedAndAPermissionRefusalSaysSo() throws Exception {
        LoginActivityTest.logIn("alice", "alice123");
        // The server's stored fs1 is edited before the share, so the request meets canForword set
        // to false.
        server.store().find("feeds", "feedID", "fs1").addProperty("canForword", false);
        // Each expected string is a message, a bar, then a type. The two refusals carry null,
        // while the unknown ID gone gives the already-queued text with message_send_fail.
        assertEquals(app.getString(R.string.upload_no_permission_forward) + "|null", shareOn(TransformCard.TYPE_FEED, "fs1", false));
        assertEquals(app.getString(R.string.upload_no_permission_forward) + "|null", shareOn(TransformCard.TYPE_BLOG, "b9", true));
        assertEquals(app.getString(R.string.upload_already_queue) + "|message_send_fail", shareOn(TransformCard.TYPE_FEED, "gone", false));
    }
}
