/*
 * Checks that recommended groups lists the open groups alice is not in, most members first, each
 * with a Join or Apply button, and that tapping one opens its group page with the group passed in
 * the intent.
 */
package com.cydetia.view.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.other.ui.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupRecommendActivityTest extends AppTest {

    @Test
    public void recommendsOpenGroupsIAmNotInMostMembersFirst() throws Exception {
        CommonActivity mine = MyGroupFragmentTest.openMyGroups("alice", "alice123", "Old Project");
        mine.findViewById(R.id.group_recommend_rl).performClick();
        GroupRecommendActivity recommended = waitForActivity(mine, GroupRecommendActivity.class);
        waitForText(recommended.findViewById(R.id.group_lv), "Sales Leads");
        String rows = GroupActivityTest.shown(recommended.findViewById(R.id.group_lv));
        // Running Club, 3 members with Join, comes before Sales Leads, 1 member with Apply; each
        // row reads button, name, then owner and member count.
        assertTrue(rows, rows.matches("Join\\|Running Club\\|Owner: Emma   Members: 3\\|.*\\|Apply \\|Sales Leads\\|Owner: Carol   Members: 1\\|.*"));
        // The page gets the tapped group as a serialized MGroup, here g3.
        assertEquals("g3", ((MGroup) MyGroupFragmentTest.openGroup(recommended, "Running Club").get()
                .getIntent().getSerializableExtra("group")).getgID());
    }
}
