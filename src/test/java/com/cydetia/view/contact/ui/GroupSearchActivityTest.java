package com.cydetia.view.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.me.ui.PersonFavActivityTest;
import com.cydetia.view.other.ui.CommonActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import esn.server.GroupStore;

@RunWith(RobolectricTestRunner.class)
public class GroupSearchActivityTest extends AppTest {

    private CommonActivity mine;

    private GroupSearchActivity openAllGroups() throws Exception {
        mine = MyGroupFragmentTest.openMyGroups("alice", "alice123", "Old Project");
        mine.findViewById(R.id.group_all_rl).performClick();
        GroupSearchActivity search = Robolectric.buildActivity(GroupSearchActivity.class,
                waitForStart(mine, GroupSearchActivity.class)).setup().get();
        waitForText(search.findViewById(R.id.search_lv), "Running Club");
        return search;
    }

    private static void search(GroupSearchActivity search, String term) {
        EditText box = (EditText) search.findViewById(R.id.search_et);
        box.setText(term);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static View stateOf(GroupSearchActivity search, String group) {
        return PersonFavActivityTest.rowOf(search.findViewById(R.id.search_lv), group).findViewById(R.id.group_state);
    }

    /** All open groups, newest first, with my state in each (owner and member: joined; public: join), then by term. */
    @Test
    public void searchesGroupsByPartOfTheirName() throws Exception {
        GroupSearchActivity search = openAllGroups();
        String all = GroupActivityTest.shown(search.findViewById(R.id.search_lv));
        assertTrue(all, all.matches("Join\\|Running Club\\|.*\\|Joined\\|Design Studio\\|.*\\|Joined\\|Platform Team\\|.*"));
        assertTrue(all, !all.contains("Old Project"));

        search(search, "STUD");
        waitUntil(() -> !texts(search.findViewById(R.id.search_lv)).contains("Sales Leads"));
        assertTrue(texts(search.findViewById(R.id.search_lv)).contains("Design Studio"));
        search(search, "zzz");
        waitForText(search.getWindow().getDecorView(), "Nothing found for “zzz”");
        search.findViewById(R.id.clear_input).performClick();
        assertEquals("", ((EditText) search.findViewById(R.id.search_et)).getText().toString());
        search.findViewById(R.id.button_back).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void joinsAPublicGroupAndItComesToMyGroups() throws Exception {
        GroupSearchActivity search = openAllGroups();
        View join = stateOf(search, "Running Club");
        join.performClick();
        waitForText(join, "Joined");
        assertTrue(GroupStore.members(server.store(), GroupStore.group(server.store(), "g3")).contains("p1"));
        waitForText(mine.findViewById(R.id.group_lv), "Running Club");

        GroupActivity page = MyGroupFragmentTest.openGroup(mine, "Running Club").get();
        waitForText(page.findViewById(R.id.group_lv), "Shares");
    }

    @Test
    public void appliesToAPrivateGroupAndWaitsForItsOwner() throws Exception {
        GroupSearchActivity search = openAllGroups();
        search(search, "sales");
        waitUntil(() -> texts(search.findViewById(R.id.search_lv)).contains("Sales Leads"));
        View apply = stateOf(search, "Sales Leads");
        assertEquals("[Apply]", texts(apply).toString());
        apply.performClick();
        waitForText(apply, "Waiting for approval");
        JsonObject request = null;
        for (JsonElement e : server.store().list("inviteNotifications")) {
            JsonObject i = e.getAsJsonObject();
            if ("g4".equals(i.get("groupID").getAsString()) && "p1".equals(i.get("invitePersonID").getAsString())) {
                request = i;
            }
        }
        assertEquals("p3", request.get("personID").getAsString());
        assertEquals(3, request.get("inviteType").getAsInt());
        assertTrue(!GroupStore.members(server.store(), GroupStore.group(server.store(), "g4")).contains("p1"));

        search.finish();
        mine.findViewById(R.id.group_all_rl).performClick();
        GroupSearchActivity again = Robolectric.buildActivity(GroupSearchActivity.class,
                waitForStart(mine, GroupSearchActivity.class)).setup().get();
        waitForText(again.findViewById(R.id.search_lv), "Running Club");
        search(again, "sales");
        waitUntil(() -> texts(again.findViewById(R.id.search_lv)).contains("Sales Leads"));
        assertEquals("[Waiting for approval]", texts(stateOf(again, "Sales Leads")).toString());
    }
}
