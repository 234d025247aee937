/*
 * Tests "All groups" reached from My groups: the full list with alice's state in each group,
 * searching by part of a name, the empty-result message, clearing the box and leaving, joining a
 * public group, applying to a private one, and retrying a page after a failed load. The field mine
 * holds the My groups screen opened by the first allGroups call; later calls in the same test
 * reuse it, and the join test reads it to see the new group arrive. find types a term, presses the
 * keyboard's search action and waits for a single matching row.
 */
package com.cydetia.view.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.feed.ui.FeedFragmentTest;
import com.cydetia.view.me.ui.PersonFavActivityTest;
import com.cydetia.view.other.ui.CommonActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import esn.server.GroupStore;

@RunWith(RobolectricTestRunner.class)
public class GroupSearchActivityTest extends AppTest {

    private CommonActivity mine;

    /** My groups' "All groups", once it shows the newest group. */
    private GroupSearchActivity allGroups() throws Exception {
        if (mine == null) {
            mine = MyGroupFragmentTest.openMyGroups("alice", "alice123", "Old Project");
        } else {
            // The pause keeps the second tap on the All groups row from being dropped.
            Thread.sleep(1000); // a second tap on a row within a second is dropped
        }
        mine.findViewById(R.id.group_all_rl).performClick();
        GroupSearchActivity search = waitForActivity(mine, GroupSearchActivity.class);
        waitForText(search.findViewById(R.id.search_lv), "Running Club");
        return search;
    }

    /** Searches the term until the list shows just the group; returns its state button. */
    private static View find(GroupSearchActivity search, String term, String group) throws Exception {
        EditText box = (EditText) search.findViewById(R.id.search_et);
        box.setText(term);
        // The search action is what starts the search, as the keyboard's search key does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) search.findViewById(R.id.search_lv);
        // Waiting for exactly one row besides footers, showing the group, keeps the earlier full
        // list from passing the check.
        waitUntil(() -> list.getCount() - list.getFooterViewsCount() == 1 && texts(list).contains(group));
        return PersonFavActivityTest.rowOf(list, group).findViewById(R.id.group_state);
    }

    /** All open groups, newest first, with my state in each (owner and member: joined; public: join), then by term. */
    @Test
    public void searchesGroupsByPartOfTheirName() throws Exception {
        GroupSearchActivity search = allGroups();
        String all = GroupActivityTest.shown(search.findViewById(R.id.search_lv));
        // Running Club, the newest, shows Join; alice's own groups show Joined.
        assertTrue(all, all.matches("Join\\|Running Club\\|.*\\|Joined\\|Design Studio\\|.*\\|Joined\\|Platform Team\\|.*"));
        // The capitalised term still finds "Design Studio", so case is ignored.
        find(search, "STUD", "Design Studio");
        search.<EditText>findViewById(R.id.search_et).setText("zzz");
        search.<EditText>findViewById(R.id.search_et).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText(search.getWindow().getDecorView(), "Nothing found for “zzz”");
        search.findViewById(R.id.clear_input).performClick();
        assertEquals("", search.<EditText>findViewById(R.id.search_et).getText().toString());
        search.findViewById(R.id.button_back).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void joinsAPublicGroupAndItComesToMyGroups() throws Exception {
        View join = find(allGroups(), "run", "Running Club");
        join.performClick();
        waitForText(join, "Joined");
        // alice is p1, now stored as a member of g3.
        assertTrue(GroupStore.members(server.store(), GroupStore.group(server.store(), "g3")).contains("p1"));
        waitForText(mine.findViewById(R.id.group_lv), "Running Club");
        GroupActivity page = MyGroupFragmentTest.openGroup(mine, "Running Club").get();
        waitForText(page.findViewById(R.id.group_lv), "Shares");
    }

    @Test
    public void appliesToAPrivateGroupAndWaitsForItsOwner() throws Exception {
        View apply = find(allGroups(), "sales", "Sales Leads");
        // The button's text ends with a space.
        assertEquals("[Apply ]", texts(apply).toString());
        apply.performClick();
        waitForText(apply, "Waiting for approval");
        JsonObject g4 = GroupStore.group(server.store(), "g4");
        assertEquals("p3", GroupStore.pendingRequest(server.store(), g4, "p1", 3).get("personID").getAsString());
        // Applying records a pending request but does not make alice a member.
        assertFalse(GroupStore.members(server.store(), g4).contains("p1"));
        // Opening All groups again reloads from the server and still shows waiting, so the state
        // comes from the stored request.
        assertEquals("[Waiting for approval]", texts(find(allGroups(), "sales", "Sales Leads")).toString());
    }

    @Test
    public void loadMoreAfterAFailureAsksForTheSamePage() throws Exception {
        // Twenty copies of g4, created on days 10 to 29, join the existing open groups for 24 in
        // all, more than one page.
        for (int day = 10; day < 30; day++) { // 24 open groups: two pages
            JsonObject g = GroupStore.group(server.store(), "g4").deepCopy();
            g.addProperty("gID", "x" + day);
            g.addProperty("createTime", "2023-01-" + day + " 08:00:00");
            server.store().list("groups").add(g);
        }
        // The shared check in FeedFragmentTest expects 24 rows once the failed page has been
        // fetched again.
        FeedFragmentTest.loadMoreAgainAfterAFailure(app, server, (ListView) allGroups().findViewById(R.id.search_lv), 24);
    }
}
