/*
 * Tests the voice recorder screen by writing bytes straight into the file of its current segment,
 * standing in for a microphone. One test records two segments across a pause and a background
 * trip, then checks the single joined clip handed back to the composer. The other two tests cover
 * a recorder that fails on stop before any audio, and a clip that cannot be played back.
 */
package com.cydetia.view.feed.ui;

import static org.junit.Assert.assertEquals;

import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaRecorder;
import android.view.View;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.login.ui.LoginActivityTest;
import com.cydetia.view.other.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest extends AppTest {

    /** The recorder's current segment gets what a microphone would have written. */
    static void speak(RecordActivity record, byte[] bytes) throws Exception {
        // Reads the private mRecAudioFile field through reflection, so this depends on that field
        // name; each call replaces the current segment's contents.
        File segment = ReflectionHelpers.getField(record, "mRecAudioFile");
        try (FileOutputStream out = new FileOutputStream(segment)) {
            out.write(bytes);
        }
    }

    @Test
    public void recordPauseContinueStopAndDoneReturnsTheJoinedClip() throws Exception {
        LoginActivityTest.logIn("alice", "alice123");
        NewActivity compose = Robolectric.setupActivity(NewActivity.class);
        compose.findViewById(R.id.composer_add_voice).performClick();
        ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class,
                Shadows.shadowOf(compose).getNextStartedActivityForResult().intent).setup();
        RecordActivity record = controller.get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        byte[] first = new byte[1200];
        byte[] second = new byte[1100];
        // Marks byte 6 of the second segment so its place in the joined clip can be checked.
        second[6] = 2;

        record.findViewById(R.id.record_start_ll).performClick();
        speak(record, first);
        controller.pause().stop();
        // While recording in the background the screen posts one notification, which is cancelled
        // on return.
        assertEquals(1, Shadows.shadowOf(notifications).getAllNotifications().size());
        controller.start().resume();
        assertEquals(0, Shadows.shadowOf(notifications).getAllNotifications().size());
        waitForText(record.findViewById(R.id.voice_length), "00:02");
        record.findViewById(R.id.record_suspend_ll).performClick();
        // Resuming after a suspend starts a new segment file, which receives the second bytes.
        record.findViewById(R.id.record_start_ll).performClick();
        speak(record, second);
        waitForText(record.findViewById(R.id.voice_length), "00:03");
        record.findViewById(R.id.record_stop_ll).performClick();
        assertEquals(View.VISIBLE, record.findViewById(R.id.record_restart_ll).getVisibility());
        record.findViewById(R.id.topRightTV).performClick();

        assertEquals(Constants.RECORD_FINISH, Shadows.shadowOf(record).getResultCode());
        File clip = new File(Shadows.shadowOf(record).getResultIntent().getStringExtra("recordPath"));
        byte[] joined = Files.readAllBytes(clip.toPath());
        // The first six bytes of the second segment are dropped when joining: 1200 + 1100 − 6 =
        // 2294 bytes, so the marked byte lands at index 1200.
        assertEquals(first.length + second.length - 6, joined.length);
        assertEquals(2, joined[first.length]);
        // Only the joined clip is left in the recording directory.
        assertEquals(1, clip.getParentFile().list().length);
    }

    @Test
    public void aPauseBeforeAnyAudioAndATooShortClipLetTheMicrophoneGo() throws Exception {
        RecordActivity record = Robolectric.setupActivity(RecordActivity.class);
        record.findViewById(R.id.record_start_ll).performClick();
        // This recorder fails on stop as if nothing had been recorded yet, and it replaces the
        // real one through reflection.
        MediaRecorder silent = new MediaRecorder() {
            @Override
            public void stop() {
                throw new IllegalStateException("no audio yet");
            }
        };
        ReflectionHelpers.setField(record, "mMediaRecorder", silent);
        record.findViewById(R.id.record_suspend_ll).performClick();
        // Suspending still releases the recorder even though its stop threw.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Shadows.shadowOf(silent).getState());
        record.findViewById(R.id.record_start_ll).performClick();
        MediaRecorder mic = ReflectionHelpers.getField(record, "mMediaRecorder");
        // No bytes are written this time, and the test waits until recording ends and the start
        // button is visible again.
        waitUntil(() -> record.findViewById(R.id.record_start_ll).getVisibility() == View.VISIBLE);
        // The recorder used for the too-short clip is released as well.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Shadows.shadowOf(mic).getState());
    }

    @Test
    public void aClipThePlayerCannotOpenStopsAndClosesQuietly() throws Exception {
        ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class).setup();
        RecordActivity record = controller.get();
        record.findViewById(R.id.record_start_ll).performClick();
        // 1200 zero bytes are written as the clip, which the test name says the player cannot
        // open.
        speak(record, new byte[1200]);
        waitForText(record.findViewById(R.id.voice_length), "00:01");
        record.findViewById(R.id.record_stop_ll).performClick();
        record.findViewById(R.id.record_continue_ll).performClick();
        record.findViewById(R.id.record_stop_play_ll).performClick();
        // Stopping playback shows the play button again, and the pause, stop and destroy calls
        // that follow must complete without error.
        assertEquals(View.VISIBLE, record.findViewById(R.id.record_continue_ll).getVisibility());
        controller.pause().stop().destroy();
    }
}
