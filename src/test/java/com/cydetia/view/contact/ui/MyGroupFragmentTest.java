/*
 * Helpers used by the group tests to reach My groups from the Me tab and to open a group page from
 * a list row, plus a test of the My groups list. openMyGroups logs in, scrolls the Me list to its
 * last row, taps the groups entry and waits for the expected group. openGroup returns an
 * ActivityController, so callers can later pause, stop and destroy the page.
 */
package com.cydetia.view.contact.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.me.ui.PersonFavActivityTest;
import com.cydetia.view.other.ui.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyGroupFragmentTest extends AppTest {

    /** Logs in and opens My groups from the Me tab, once it shows the expected group. */
    public static CommonActivity openMyGroups(String user, String password, String expected) throws Exception {
        MainActivity main = startMain(user, password);
        openTab(main, "Me", "My feeds");
        ListView rows = (ListView) main.findViewById(R.id.me_lv);
        // Selecting the last row scrolls the groups entry into the list, and idling 100 ms lets
        // the list lay it out before it is looked up by id.
        rows.setSelection(rows.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        main.findViewById(R.id.me_group_rl).performClick();
        CommonActivity groups = waitForActivity(main, CommonActivity.class);
        waitForText(groups.findViewById(R.id.group_lv), expected);
        return groups;
    }

    /** Taps the list row showing the name; returns the group page it opens. */
    public static ActivityController<GroupActivity> openGroup(Activity list, String name) throws Exception {
        View row = PersonFavActivityTest.rowOf(list.getWindow().getDecorView(), name);
        // performClick returns false when the row has no listener of its own; the tap then goes
        // through the ListView's item click at the row's position.
        if (!row.performClick()) {
            ListView rows = (ListView) row.getParent();
            rows.performItemClick(row, rows.getPositionForView(row), 0);
        }
        Intent intent = waitForStart(list, GroupActivity.class);
        // The page is built from the intent the row started and set up, so it is created, started
        // and resumed.
        return Robolectric.buildActivity(GroupActivity.class, intent).setup();
    }

    @Test
    public void listsMyGroupsUnderTheWaysToAllAndRecommendedGroups() throws Exception {
        CommonActivity mine = openMyGroups("alice", "alice123", "Old Project");
        String rows = String.join("|", texts(mine.findViewById(R.id.group_lv)));
        // Only the end is checked: the All groups and Recommended groups entries, then alice's
        // three groups with owner and member count.
        assertTrue(rows, rows.endsWith("All groups|›|◎|Recommended groups|›|Design Studio|Owner: Alice|Members: 2"
                + "|Platform Team|Owner: Bob|Members: 3|Old Project|Owner: Alice|Members: 2"));
    }
}
