/*
 * Walks a full post through the composer and reused helpers for driving list rows,
 * result-returning activities, the picture picker, the upload service and broadcasts. The main
 * test picks a topic, adds text, two pictures, a voice clip and two persons. It then runs the
 * upload as the system would and checks the feed on the server and in the refreshed timeline. A
 * second test shows that blank text is refused. The open/returnResult pair relies on open only
 * peeking at the started intent, so returnResult can still consume that same intent.
 */
package com.cydetia.view.feed.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.login.ui.LoginActivityTest;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.db.UploadDao;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewActivityTest extends AppTest {

    /** The position of the list's first row that shows the text. */
    public static int position(ListView list, String text) {
        // Builds a fresh view for each adapter position rather than reading attached children, so
        // rows scrolled off screen are found too; the first match wins, and no match throws.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Joining a row's texts with "|" lets the search text match part of any single field,
            // for example "Bob" inside a longer name line.
            if (String.join("|", texts(list.getAdapter().getView(i, null, list))).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    public static View row(ListView list, String text) {
        return list.getAdapter().getView(position(list, text), null, list);
    }

    public static void tapRow(ListView list, String text) {
        int i = position(list, text);
        // The row's position is passed as both position and id to performItemClick.
        list.performItemClick(row(list, text), i, i);
    }

    /** Sets up the activity the given one started for a result. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        // Peeks so the started intent stays queued for returnResult, which takes it with
        // getNextStartedActivityForResult.
        return Robolectric.buildActivity(type, Shadows.shadowOf(from).peekNextStartedActivityForResult().intent).setup().get();
    }

    /** Hands the finished activity's result back to the one that started it. */
    public static void returnResult(Activity from, Activity finished) {
        Shadows.shadowOf(from).receiveResult(Shadows.shadowOf(from).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(finished).getResultCode(), Shadows.shadowOf(finished).getResultIntent());
    }

    /** A picture picked in the gallery. */
    public static void pickPicture(Activity composer, int n) {
        composer.findViewById(R.id.composer_add_pic).performClick();
        Uri picked = Uri.parse("content://media/external/images/" + n);
        // Registers three bytes under the picked content URI so the composer can open and read the
        // chosen image; n keeps each picture's URI distinct.
        Shadows.shadowOf(composer.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        // The add-picture tap started a picker for a result, and this answers it with RESULT_OK
        // and the URI as the intent data.
        Shadows.shadowOf(composer).receiveResult(Shadows.shadowOf(composer).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Runs the upload the composer started, as the system would. */
    public static void runUpload() {
        // Builds the upload service from the intent the composer started and calls startCommand
        // with flags 0 and start id 1.
        Robolectric.buildService(UploadService.class, Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()).create().startCommand(0, 1);
    }

    /** The latest "message" broadcast: its text and type. */
    public static String lastMessage() {
        Intent last = null;
        for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Scans every broadcast and keeps overwriting, so the last intent with action
            // "message" is the one reported, as "msg|type".
            last = "message".equals(i.getAction()) ? i : last;
        }
        return last.getStringExtra("msg") + "|" + last.getStringExtra("type");
    }

    @Test
    public void writeFromTimelineWithPicturesVoiceAndPersons() throws Exception {
        MainActivity main = startMain("alice", "alice123");
        openTab(main, "Feeds", "Welcome to the new community space!");
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_write_feed).getVisibility());
        main.findViewById(R.id.writeFeed).performClick();
        GridView topics = Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.template_gv);
        assertEquals(2, topics.getAdapter().getCount());
        topics.performItemClick(null, 1, 1);
        NewActivity compose = Robolectric.buildActivity(NewActivity.class, waitForStart(main, NewActivity.class)).setup().get();
        assertTrue(texts(compose.getWindow().getDecorView()).contains("Design"));
        ((EditText) compose.findViewById(R.id.weibo_et)).setText("Lunch menu for Friday");
        pickPicture(compose, 1);
        compose.findViewById(R.id.composer_add_voice).performClick();
        RecordActivity record = open(compose, RecordActivity.class);
        record.findViewById(R.id.record_start_ll).performClick();
        // Writes 1500 bytes into the recorder's current segment file, and the length label is then
        // expected to reach 00:02.
        RecordActivityTest.speak(record, new byte[1500]);
        waitForText(record.findViewById(R.id.voice_length), "00:02");
        record.findViewById(R.id.record_stop_ll).performClick();
        record.findViewById(R.id.topRightTV).performClick();
        // Hands the finished recording back to the composer, which adds the voice clip before the
        // second picture.
        returnResult(compose, record);
        pickPicture(compose, 2);

        compose.findViewById(R.id.topbar_center).performClick();
        ScopeOptionActivity scope = open(compose, ScopeOptionActivity.class);
        final ListView persons = scope.findViewById(R.id.personScopeSelectView).findViewById(R.id.scope_lv);
        // Waits for more than four person rows before tapping.
        waitUntil(() -> persons.getAdapter().getCount() > 4);
        // The signed-in author is left out of the persons who can be picked.
        assertFalse(String.join(",", texts(persons)).contains("Alice"));
        tapRow(persons, "Bob");
        tapRow(persons, "Carol");
        scope.findViewById(R.id.topRightTV).performClick();
        returnResult(compose, scope);
        // The composer's title shows the scope summary "2 persons" once the picker's result is
        // handed back.
        assertTrue(texts(compose.getWindow().getDecorView()).contains("2 persons"));
        compose.findViewById(R.id.topRightTV).performClick();
        // The send tap only queues the upload, so the service has to be run by hand here.
        runUpload();

        // The first upload record for "p1"/"c1" reaching status 3 comes with the success broadcast
        // checked next.
        waitUntil(() -> new UploadDao(app).findUploadList("p1", "c1").get(0).getStatus() == 3);
        assertEquals("Sent|message_send_success", lastMessage());
        waitUntil(() -> "Sent".equals(latestToast()));
        // The last two toasts are the queued notice and then "Sent", in that order.
        assertEquals(Arrays.asList(compose.getString(R.string.upload_to_queue), "Sent"), toasts().subList(toasts().size() - 2, toasts().size()));
        JsonObject stored = server.store().find("feeds", "content", "Lunch menu for Friday");
        assertEquals(2, stored.getAsJsonArray("pics").size());
        assertEquals(1, stored.getAsJsonArray("sounds").size());
        assertEquals("tp2", stored.get("topicPresetID").getAsString());
        // The scope range is stored as type 1 with the persons in the order they were tapped.
        assertEquals("{\"type\":1,\"persons\":[{\"personID\":\"p2\",\"personName\":\"Bob\"},{\"personID\":\"p3\",\"personName\":\"Carol\"}]}", stored.get("range").toString());

        ListView timeline = main.findViewById(R.id.timeline_lv);
        long t = SystemClock.uptimeMillis();
        // Sends a down at y 0, a move to y 2000 and an up, all at x 10, to pull the timeline down
        // and make it reload.
        for (int[] move : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 2000}, {MotionEvent.ACTION_UP, 2000}}) {
            timeline.onTouchEvent(MotionEvent.obtain(t, t, move[0], 10, move[1], 0));
        }
        waitForText(timeline, "Lunch menu for Friday");
        // Skips the header views so the adapter position points at the newest feed.
        View first = timeline.getAdapter().getView(timeline.getHeaderViewsCount(), null, timeline);
        assertTrue(texts(first).contains("Lunch menu for Friday"));
        assertTrue(texts(first).contains("2 persons"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.timeline_imgs).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.voice_ll).getVisibility());
        // The voice row shows the clip length as "1''".
        assertTrue(texts(first).contains("1''"));
    }

    @Test
    public void anEmptyTextIsRefusedAndNothingSent() throws Exception {
        LoginActivityTest.logIn("alice", "alice123");
        // The composer is opened directly, with no topic chosen.
        NewActivity compose = Robolectric.setupActivity(NewActivity.class);
        ((EditText) compose.findViewById(R.id.weibo_et)).setText("   ");
        compose.findViewById(R.id.topRightTV).performClick();
        assertEquals(compose.getString(R.string.new_ac_input_content), latestToast());
        // Whitespace-only text counts as empty: the prompt toast appears, no upload service is
        // started and the composer stays open.
        assertNull(Shadows.shadowOf(app).getNextStartedService());
        assertFalse(compose.isFinishing());
    }
}
