/*
 * Tests the group page: its header, the shares, notices, members and info tabs, leaving a public
 * group, paging of the members tab after switching tabs, the owner's and a closed group's cases,
 * and members still listing when the group fails to load. shown, assertShows, answer and tab are
 * static so other group tests reuse them. Pages are reached either through My groups with
 * MyGroupFragmentTest's helpers or built straight from a groupID intent after logging in. Each tab
 * is drawn into the same list view, group_lv.
 */
package com.cydetia.view.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.login.ui.LoginActivityTest;
import com.cydetia.view.me.ui.PersonFavActivityTest;
import com.cydetia.view.other.ui.CommonActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import esn.server.EsnServer;
import esn.server.GroupStore;

@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest extends AppTest {

    static String shown(View view) {
        // Joining texts with "|" lets assertions match consecutive texts in their order.
        return String.join("|", texts(view));
    }

    static void assertShows(View view, String part) {
        // The whole joined text is the failure message, so a failing check shows what the view
        // held.
        assertTrue(shown(view), shown(view).contains(part));
    }

    static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Idling the main looper runs the work the button's click posted before the caller checks
        // its results.
        ShadowLooper.idleMainLooper();
    }

    /** The group's page opened from My groups, once loaded, on the tab given. */
    static View tab(GroupActivity page, int tab) throws Exception {
        View list = page.findViewById(R.id.group_lv);
        // "Members" shows once the page has loaded; tabs are switched only after that.
        waitForText(list, "Members");
        page.findViewById(tab).performClick();
        return list;
    }

    @Test
    public void memberBrowsesSharesNoticesMembersAndInfo() throws Exception {
        GroupActivity page = MyGroupFragmentTest.openGroup(
                MyGroupFragmentTest.openMyGroups("alice", "alice123", "Platform Team"), "Platform Team").get();
        View list = page.findViewById(R.id.group_lv);
        waitForText(list, "Release freeze starts Thursday noon.");
        // The header row reads name, owner, creation date, then "Members" and the count 3.
        assertShows(list, "Platform Team|Owner: Bob|Created: 2024-02-10|Members|3");
        tab(page, R.id.group_nav_public_ll);
        waitForText(list, "On-call rota");
        tab(page, R.id.group_members_ll);
        waitForText(list, "Zhang Wei");
        assertShows(list, "Bob|Owner|Zhang Wei|Admin");
        tab(page, R.id.group_nav_info_ll);
        waitForText(list, "Private: releases, incidents and on-call.");
        assertShows(list, "Private: the owner approves members|Ask to leave");
        page.findViewById(R.id.topbar_right).performClick();
        // The top bar's right button starts NewActivity with the page's group, g2, as a serialized
        // MGroup.
        assertEquals("g2", ((MGroup) waitForStart(page, NewActivity.class).getSerializableExtra("group")).getgID());
    }

    @Test
    public void memberQuitsAPublicGroupAndItLeavesMyGroups() throws Exception {
        CommonActivity mine = MyGroupFragmentTest.openMyGroups("carol", "carol123", "Design Studio");
        ActivityController<GroupActivity> page = MyGroupFragmentTest.openGroup(mine, "Design Studio");
        View list = tab(page.get(), R.id.group_nav_info_ll);
        waitForText(list, "Leave group");
        // The state button sits in the row showing "Leave group".
        PersonFavActivityTest.rowOf(list, "Leave group").findViewById(R.id.group_state).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "You left the group".equals(latestToast()));
        assertFalse(GroupStore.members(server.store(), GroupStore.group(server.store(), "g1")).contains("p3"));
        // After leaving, the info tab shows one member and a Join button, and the Shares tab is
        // gone.
        assertShows(list, "Members: 1|Open: anyone can join|Join");
        assertFalse(shown(list).contains("Shares"));

        // Ending the page returns to My groups, which must then drop the group from its list.
        page.pause().stop().destroy();
        waitUntil(() -> !shown(mine.findViewById(R.id.group_lv)).contains("Design Studio"));
    }

    /** Back on a tab with 40 members kept, load more asks for page 3 (not 2 again, nor 4): all 45 members. */
    @Test
    public void switchingBackToATabGoesOnWithItsNextPage() throws Exception {
        // g1 gets 43 more members, 45 in all, so pages of 20 give 20, 40, then 45 rows.
        for (int i = 0; i < 43; i++) {
            GroupStore.group(server.store(), "g1").getAsJsonArray("members").add(JsonParser.parseString("{pID: x" + i + "}"));
        }
        LoginActivityTest.logIn("alice", "alice123");
        GroupActivity page = Robolectric.buildActivity(GroupActivity.class, new Intent().putExtra("groupID", "g1")).setup().get();
        ListView list = (ListView) tab(page, R.id.group_members_ll);
        waitUntil(() -> rows(list) == 20);
        loadMore(list);
        waitUntil(() -> rows(list) == 40);
        // Switching away and back keeps the 40 rows, so the next load must ask for page 3.
        tab(page, R.id.group_nav_info_ll);
        tab(page, R.id.group_members_ll);
        loadMore(list);
        waitUntil(() -> rows(list) == 45);
    }

    private static int rows(ListView list) {
        // The wrapped adapter counts only member rows, leaving out header and footer views.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Taps the list's load-more footer. */
    private static void loadMore(ListView list) {
        // The adapter's last position is the load-more footer; a fresh view of it is clicked.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    /** The owner has no membership button; a closed group says so and closes. */
    @Test
    public void ownerHasNoMembershipButtonAndAClosedGroupCloses() throws Exception {
        CommonActivity mine = MyGroupFragmentTest.openMyGroups("alice", "alice123", "Old Project");
        View list = tab(MyGroupFragmentTest.openGroup(mine, "Design Studio").get(), R.id.group_nav_info_ll);
        waitForText(list, "Open: anyone can join");
        // The text ends with the open state and nothing after it, so no membership button follows
        // for the owner.
        assertTrue(shown(list).endsWith("Members: 2|Open: anyone can join"));

        GroupActivity closed = MyGroupFragmentTest.openGroup(mine, "Old Project").get();
        // Opening a closed group shows a dialog instead of its contents.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("This group has been closed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The negative button dismisses the dialog, and the page finishes.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(closed.isFinishing());
    }

    /** Opened by its ID alone, the page lists the members even when the group itself fails to load. */
    @Test
    public void membersShowWhenTheGroupFailsToLoad() throws Exception {
        // Only /group/show fails for this test, with a 500; the members request still goes
        // through.
        server.route("/group/show", r -> {
            throw new EsnServer.ApiError(500, EsnServer.SERVER_ERROR, "down");
        });
        LoginActivityTest.logIn("alice", "alice123");
        GroupActivity page = Robolectric.buildActivity(GroupActivity.class, new Intent().putExtra("groupID", "g2")).setup().get();
        // The failure is reported in a toast; the members tab is tapped after it.
        waitUntil(() -> latestToast() != null);
        page.findViewById(R.id.group_members_ll).performClick();
        waitForText(page.findViewById(R.id.group_lv), "Zhang Wei");
    }
}
