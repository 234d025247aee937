/*
 * Checks what the feed tab's write button does as topic presets are closed on the fake server.
 * Each write tap first waits out the button's repeat guard. Closing one of two topics leaves one
 * in the picker, along with a notice that it was closed. With a single topic left, the tap opens
 * the composer directly. Once the last topic is closed, a later tap shows a toast and starts
 * nothing.
 */
package com.cydetia.view.feed.ui;

import static org.junit.Assert.*;

import android.widget.GridView;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.db.TopicPresetDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTopicPresetTest extends AppTest {

    /** Taps the write button (a quicker second tap is ignored). */
    private static void write(MainActivity main) throws Exception {
        // Waiting 1100 ms before each tap keeps consecutive calls from counting as the quick
        // second tap that the button ignores.
        Thread.sleep(1100);
        main.findViewById(R.id.writeFeed).performClick();
    }

    private void closeTopic(String tID) {
        // Deletes the preset's JSON object from the server store's "topicPresets" list, so the
        // next fetch of presets no longer returns it.
        server.store().list("topicPresets").remove(server.store().find("topicPresets", "tID", tID));
    }

    @Test
    public void topicsClosedOnTheServerAreReportedAndOneTopicOpensTheWriterAtOnce() throws Exception {
        final MainActivity main = startMain("alice", "alice123");
        openTab(main, "Feeds", "Welcome to the new community space!");
        // tp1 is closed after the timeline has loaded, so the client still holds it locally until
        // the write tap fetches the presets again.
        closeTopic("tp1");
        write(main);
        GridView topics = Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.template_gv);
        // The notice shows the closed topic's name in shortened form, so the test looks for that
        // form.
        waitForText(main.getWindow().getDecorView(), "Announ… has been closed");
        // Only tp2 is left in the picker after tp1 was removed on the server.
        assertEquals(1, topics.getAdapter().getCount());
        Shadows.shadowOf(app).getLatestPopupWindow().dismiss();

        // With a single topic remaining, the tap skips the picker and starts the composer with
        // that preset as the "topicPreset" extra.
        write(main);
        assertEquals("tp2", ((TopicPreset) waitForStart(main, NewActivity.class).getSerializableExtra("topicPreset")).gettID());
        // Opening the only topic clears its isNew flag to 0 in the local presets stored for "p1"
        // and "c1".
        assertEquals(0, (int) new TopicPresetDao(app).getTopicPresets("p1", "c1").get(0).getIsNew());

        closeTopic("tp2");
        // With tp2 closed too, this tap still starts the composer, and the "Design has been
        // closed" notice appears afterwards.
        write(main);
        waitForStart(main, NewActivity.class);
        waitForText(main.getWindow().getDecorView(), "Design has been closed");
        // By the next tap no topic is left, so it shows the no-topic toast and starts no activity.
        write(main);
        assertEquals(main.getString(R.string.feed_no_theme_write), latestToast());
        assertNull(nextStarted(main));
    }
}
