/*
 * Checks the Feeds tab's switch between the timeline and the plaza. The timeline shows first with
 * plazaOn visible. hotfeed brings in the plaza's Most active people, and allfeed brings the
 * timeline back.
 */
package com.cydetia.view.feed.ui;

import static org.junit.Assert.*;

import android.view.View;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.main.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest extends AppTest {

    @Test
    public void theFeedTabSwitchesBetweenTimelineAndPlaza() throws Exception {
        final MainActivity main = startMain("alice", "alice123");
        waitForText(main.findViewById(R.id.tab_detail), "Welcome to the new community space!");
        assertEquals(View.VISIBLE, main.findViewById(R.id.plazaOn).getVisibility());
        main.findViewById(R.id.hotfeed).performClick();
        waitForText(main.findViewById(R.id.tab_detail), "Most active people");
        assertFalse(main.findViewById(R.id.timeline_lv).isShown());
        main.findViewById(R.id.allfeed).performClick();
        // Both visibilities are polled together, so the check waits for the switch to finish
        // instead of reading it once.
        waitUntil(() -> main.findViewById(R.id.timeline_lv).isShown() && !main.findViewById(R.id.plaza_lv).isShown());
    }
}
