/*
 * Tests the Contacts tab: contacts listed under letter headers, the side index bar jumping to a
 * letter, pulling the list down to reload it from the server, and names with no Latin initial
 * gathered under one "#" group. touchLetter presses the index bar at a letter's computed position,
 * the way a finger would. addPerson writes a person and its profile, with the py value the list
 * sorts by, straight into the server store, so they show only on the next load.
 */
package com.cydetia.view.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.main.ui.MainActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest extends AppTest {

    /** Touches the index bar on its n-th letter (of count), as a finger would. */
    static void touchLetter(View atoz, int n, int count) {
        // Letters are taken as equal cells centred on the bar, each at most 22dp tall. With a
        // 700px bar, density 2 and count 7, cell = min(44, 100) = 44, and n = 5 gives y = 350 +
        // (5.5 - 3.5) * 44 = 438.
        float cell = Math.min(22 * atoz.getResources().getDisplayMetrics().density, atoz.getHeight() / (float) count);
        float y = atoz.getHeight() / 2f + (n + 0.5f - count / 2f) * cell;
        long t = SystemClock.uptimeMillis();
        // Only a press is sent, at x 5 inside the bar; no release follows.
        atoz.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Running the main looper for 100 ms lets the scroll that the press posts take place
        // before the caller checks the list.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void contactsUnderTheirLettersAndTheIndexJumps() throws Exception {
        MainActivity main = startMain("alice", "alice123");
        openTab(main, "Contacts", "Sales  Manager");
        ListView lv = (ListView) main.findViewById(R.id.contact_lv);
        List<String> shown = texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Contacts (6)"));
        assertTrue(shown.contains("Invite"));
        String list = String.join("|", texts(lv));
        assertTrue(list, list.contains("A|Alice|Design  Lead Designer|B|Bob|Engineering  Engineer|C|Carol"));
        assertFalse(list.contains("Zhang Wei"));

        // The index has seven entries, and entry 5 is Z, which scrolls Zhang Wei into view.
        touchLetter(main.findViewById(R.id.contact_atoz), 5, 7); // * A B C E [Z] #
        assertTrue(texts(lv).contains("Zhang Wei"));

        addPerson("p9", "Aaron", "aaron"); // pulling the list down reads it again from the server
        // The list must be at its top for a downward drag to count as a pull to refresh.
        lv.setSelection(0);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        // The finger moves from y 100 to 500 in 40px steps, each event timed y/10 ms after the
        // press.
        for (int y = 140; y <= 500; y += 40) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 500, 0));
        waitForText(lv, "Aaron");
        // The header count follows the reload, from 6 to 7.
        assertTrue(texts(main.getWindow().getDecorView()).contains("Contacts (7)"));
    }

    /** Initials that are no letter (none, a digit, a non-Latin letter) share one "#" group, last in the index. */
    @Test
    public void noLetterInitialsShareOneHashGroup() throws Exception {
        addPerson("p7", "7 Eleven", "7eleven");
        addPerson("p8", "Øyvind", "øyvind");
        MainActivity main = startMain("alice", "alice123");
        openTab(main, "Contacts", "Sales  Manager");
        ListView lv = (ListView) main.findViewById(R.id.contact_lv);
        List<String> headers = new ArrayList<String>();
        // Positions from 2 up to count - 2 are read, leaving out the first two and the last; each
        // row gives its visible header text or "-".
        for (int i = 2; i < lv.getCount() - 1; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            View alpha = row.findViewById(R.id.alpha);
            headers.add(alpha.getVisibility() == View.VISIBLE ? texts(alpha).get(0) : "-");
        }
        // Each letter's header shows only on its first row, so the three no-letter rows share a
        // single "#" header followed by two rows without one.
        assertEquals("[A, B, C, E, Z, #, -, -]", headers.toString());

        // Entry 6 of 7 is "#", which selects position 7, the first no-letter row.
        touchLetter(main.findViewById(R.id.contact_atoz), 6, 7);
        assertEquals(7, lv.getSelectedItemPosition());
        assertTrue(texts(lv).contains("8th Floor Desk"));
    }

    private void addPerson(String id, String name, String py) {
        // Gson's lenient parsing accepts the single quotes and the unquoted c1.
        server.store().list("persons").add(JsonParser.parseString("{personID: '" + id + "', personName: '" + name + "', communityID: c1}"));
        server.store().list("personProfiles").add(JsonParser.parseString("{personID: '" + id + "', py: '" + py + "'}"));
    }
}
