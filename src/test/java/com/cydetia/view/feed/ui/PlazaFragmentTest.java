/*
 * Checks the plaza tab's ranked sections and the screen that each section's "more" link opens. The
 * test adds comments in the server store and opens the plaza, then waits for the full list. It
 * locates rows relative to each section's title row through the main and plaza fields, so those
 * fields must be set before the helpers are called. It then taps ranking entries, groups and a
 * praise, and opens each full list.
 */
package com.cydetia.view.feed.ui;

import static com.cydetia.view.feed.ui.NewActivityTest.position;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.me.ui.PersonActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlazaFragmentTest extends AppTest {

    private MainActivity main;
    private ListView plaza;

    /** The plaza row n rows below the section title. */
    private View below(String title, int n) {
        // The title row is found by its text, and n counts rows downward from it; for example n =
        // 1 is the section's first content row.
        return plaza.getAdapter().getView(position(plaza, title) + n, null, plaza);
    }

    /** The whole list behind the section's "more" link. */
    private View more(String title, Class<? extends Activity> screen) throws Exception {
        // Taps the title row's more link, then builds the activity it started and returns that
        // screen's hot_lv list.
        below(title, 0).findViewById(R.id.hot_more).performClick();
        return Robolectric.buildActivity(screen, waitForStart(main, screen)).setup().get().findViewById(R.id.hot_lv);
    }

    @Test
    public void theListsRankWhatTheServerHoldsAndEachMoreOpensTheWholeList() throws Exception {
        JsonArray comments = server.store().list("comments");
        // Adds five copies of the first stored comment re-pointed at fs2, raising that feed's
        // comment count before the plaza loads.
        for (int i = 0; i < 5; i++) {
            JsonObject c = comments.get(0).getAsJsonObject().deepCopy();
            c.addProperty("objID", "fs2");
            comments.add(c);
        }
        main = startMain("alice", "alice123");
        waitForText(main.findViewById(R.id.tab_detail), "Welcome to the new community space!");
        main.findViewById(R.id.hotfeed).performClick();
        waitUntil(() -> main.findViewById(R.id.plaza_lv) != null);
        plaza = main.findViewById(R.id.plaza_lv);
        // The plaza is only read once all 19 rows are present.
        waitUntil(() -> plaza.getAdapter().getCount() == 19);

        ViewGroup ranking = below("Most active people", 1).findViewById(R.id.hotpersoncontent);
        ranking.getChildAt(0).performClick();
        assertEquals("p3", waitForStart(main, PersonActivity.class).getStringExtra("personID"));
        ranking.getChildAt(1).performClick();
        assertEquals("p2", waitForStart(main, PersonActivity.class).getStringExtra("personID"));
        assertTrue(texts(below("Hot today", 1)).contains("Photos from this morning's design review."));
        ViewPager groups = below("Active groups", 1).findViewById(R.id.hot_group_vp);
        View first = (View) groups.getAdapter().instantiateItem(groups, 0);
        // Only the first 34 characters of the page's texts are compared: the group name, its
        // member count and its share count.
        assertEquals("[Platform Team, 3 persons,1 shares", texts(first).toString().substring(0, 34));
        first.performClick();
        assertEquals("g2", waitForStart(main, GroupActivity.class).getStringExtra("groupID"));
        View picture = below("Pictures of the day", 1);
        assertTrue(texts(picture).contains("Carol"));
        picture.findViewById(R.id.praise_ll).performClick();
        waitUntil(() -> {
            // Locks the store because the fake server changes it on another thread while this test
            // reads it.
            synchronized (server.store()) {
                return server.store().find("feeds", "feedID", "fs2").getAsJsonArray("praisePersons").toString().contains("p1");
            }
        });
        // Shows the praise count 1 on the same view the tap was made on.
        assertTrue(texts(picture).contains("1"));

        View persons = more("Most active people", HotPersonActivity.class);
        waitForText(persons, "Carol");
        // Each ranked row shows rank, name and score, joined here with "|".
        assertTrue(String.join("|", texts(persons)).contains("1|Carol|13|2|Bob|9|3|Alice|8"));
        waitForText(more("Pictures of the day", HotPicsActivity.class), "Carol");
        waitForText(more("Hot today", HotFeedActivity.class), "Photos from this morning's design review.");
        waitForText(more("Hot this week", HotFeedActivity.class), "Photos from this morning's design review.");
        waitForText(more("Active groups", HotGroupActivity.class), "Platform Team");
    }
}
