/*
 * Drives feed search from the timeline and checks both the result list and the stored search
 * history. A search types a word and taps the top-right button, then waits for an expected result.
 * Repeating a word raises its count in the history. Clearing the field shows the history rows, and
 * the test removes them one at a time and then all at once through the provider.
 */
package com.cydetia.view.feed.ui;

import static com.cydetia.view.feed.ui.NewActivityTest.row;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.provider.impl.FeedSearchProviderImpl;
import com.cydetia.view.main.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedSearchActivityTest extends AppTest {

    private static void search(FeedSearchActivity screen, String text, String expected) throws Exception {
        // Waits more than a second before each search so the top-right button does not drop the
        // tap as a repeat.
        Thread.sleep(1100);
        ((EditText) screen.findViewById(R.id.search_et)).setText(text);
        screen.findViewById(R.id.topRightTV).performClick();
        waitForText(screen.findViewById(R.id.search_lv), expected);
    }

    /**
     * Reads the history through the provider, as the screen stores it for "p1" and "c1", so the
     * asserts check storage as well as what is shown.
     */
    private List<FeedSearchModel> kept() {
        return new FeedSearchProviderImpl(app).getSearchHistory("p1", "c1");
    }

    @Test
    public void searchFromTheTimelineFindsEachFeedWithTheWordAndKeepsTheHistory() throws Exception {
        MainActivity main = startMain("alice", "alice123");
        openTab(main, "Feeds", "Welcome to the new community space!");
        main.findViewById(R.id.searchRL).performClick();
        // Builds the search screen from the intent that the timeline's search tap started.
        FeedSearchActivity screen = Robolectric.buildActivity(FeedSearchActivity.class, waitForStart(main, FeedSearchActivity.class)).setup().get();
        search(screen, "design", "Photos from this morning's design review.");
        assertTrue(texts(screen.findViewById(R.id.search_lv)).contains("Notes on our design system"));
        // The rows' texts are joined into one string, so the welcome feed must be missing from
        // every field of every row.
        assertFalse(String.join("|", texts(screen.findViewById(R.id.search_lv))).contains("Welcome"));
        search(screen, "freeze", "Release freeze");
        search(screen, "design", "design review");
        ((EditText) screen.findViewById(R.id.search_et)).setText("");
        final ListView history = screen.findViewById(R.id.search_hint_lv);
        // Each history row shows its word followed by a ✕ delete mark, and the list ends with the
        // "Clear history" row.
        waitUntil(() -> texts(history).toString().equals("[design, ✕, freeze, ✕, Clear history]"));
        assertEquals(2, (int) kept().get(0).getCount());
        // The ✕ in the "freeze" row removes both the shown row and the stored entry, leaving one
        // entry.
        row(history, "freeze").findViewById(R.id.del_icon).performClick();
        waitUntil(() -> texts(history).toString().equals("[design, ✕, Clear history]") && kept().size() == 1);
        // Clear history hides the whole history section at once, while the stored list empties
        // asynchronously.
        screen.findViewById(R.id.btn_clear_record).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.search_history).getVisibility());
        waitUntil(() -> kept().isEmpty());
    }
}
