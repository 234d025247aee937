/*
 * Tests the profile page reached from a person page's space row, and the group list it opens. The
 * first test checks the profile fields, each group row's joined or join state, that a reused row
 * drops the join click, and that joining a group updates the server's membership. The second opens
 * p1's own profile from the Me tab and checks that editing starts the web form with the cached
 * token and company. The third adds twenty groups and checks that a failed load-more is retried.
 */
package com.cydetia.view.me.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.feed.ui.FeedFragmentTest;
import com.cydetia.view.feed.ui.NewActivityTest;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import esn.server.GroupStore;

@RunWith(RobolectricTestRunner.class)
public class PersonDetailActivityTest extends AppTest {

    @Test
    public void profileShowsTheirDetailsAndTheirGroupsWhereIJoinOne() throws Exception {
        PersonActivity bob = PersonActivityTest.openFromContacts("alice", "alice123", 1);
        // Waiting for the bottom bar means the person page has finished loading before the space
        // row is clicked.
        waitUntil(() -> bob.findViewById(R.id.bottom_rl).getVisibility() == View.VISIBLE);
        bob.findViewById(R.id.space_rl).performClick();
        PersonDetailActivity profile = waitForActivity(bob, PersonDetailActivity.class);
        View page = profile.getWindow().getDecorView();
        // The phone number comes with the profile data, so waiting for it means the other fields
        // are set too.
        waitForText(page, "13800000002");
        List<String> shown = texts(page);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Profile", "Bob", "Keeps the servers running.",
                "Engineering", "Engineer", "bob@example.com", "3")));

        profile.findViewById(R.id.person_groups_rl).performClick();
        // The group list is a second PersonDetailActivity, started from the profile.
        PersonDetailActivity groups = waitForActivity(profile, PersonDetailActivity.class);
        View list = groups.findViewById(R.id.person_lv);
        waitForText(list, "Running Club");
        String rows = String.join("|", texts(list));
        // Rows are joined with "|" and compared from the end, so earlier text in the list does not
        // matter. Each group shows its state, name, owner and member count.
        assertTrue(rows, rows.endsWith("Joined|Platform Team|Owner: Bob|Members: 3|Join|Running Club|Owner: Emma|Members: 3"
                + "|Joined|Old Project|Owner: Alice|Members: 2"));

        ListView lv = (ListView) list; // a joinable row reused for a joined group keeps no join
        // This rebinds the joinable Running Club row view at the joined Platform Team's position.
        // The state label must then lose the click listener it had.
        View reused = lv.getAdapter().getView(NewActivityTest.position(lv, "Platform Team"), NewActivityTest.row(lv, "Running Club"), lv);
        assertFalse(reused.findViewById(R.id.group_state).hasOnClickListeners());
        View running = PersonFavActivityTest.rowOf(list, "Running Club");
        running.findViewById(R.id.group_state).performClick();
        // Clicking Join must switch the row to Joined, and the server must then count p1 as a
        // member of g3.
        waitForText(running, "Joined");
        assertTrue(GroupStore.members(server.store(), GroupStore.group(server.store(), "g3")).contains("p1"));
    }

    @Test
    public void ownProfileFromMeTabEditsThroughTheWebForm() throws Exception {
        MainActivity main = startMain("alice", "alice123");
        PersonDetailActivity profile = MyFeedActivityTest.openFromMe(main, R.id.space_rl, PersonDetailActivity.class);
        waitForText(profile.getWindow().getDecorView(), "Product designer, coffee first.");
        profile.findViewById(R.id.topbar_right).performClick();
        Intent edit = waitForStart(profile, WebActivity.class);
        // The expected URL is the server base, the web edit path, the cached access token and
        // companyID c1.
        assertEquals(server.baseUrl() + "/web/person/edit?access_token=" + DJCacheUtil.readToken() + "&companyID=c1",
                edit.getStringExtra("web_url"));
    }

    @Test
    public void loadMoreAfterAFailureAsksForTheSamePage() throws Exception {
        for (int i = 1; i <= 20; i++) {
            // deepCopy gives each added group its own object, so setting gID changes only the copy
            // and leaves g2 as it was.
            JsonObject g = GroupStore.group(server.store(), "g2").deepCopy();
            g.addProperty("gID", "x" + i);
            server.store().list("groups").add(g);
        }
        PersonActivity bob = PersonActivityTest.openFromContacts("alice", "alice123", 1);
        waitUntil(() -> bob.findViewById(R.id.bottom_rl).getVisibility() == View.VISIBLE);
        bob.findViewById(R.id.space_rl).performClick();
        PersonDetailActivity profile = waitForActivity(bob, PersonDetailActivity.class);
        waitForText(profile.getWindow().getDecorView(), "13800000002");
        profile.findViewById(R.id.person_groups_rl).performClick();
        ListView list = (ListView) waitForActivity(profile, PersonDetailActivity.class).findViewById(R.id.person_lv);
        waitForText(list, "Platform Team");
        // 23 is the expected final row count: the three groups shown in the first test plus the
        // twenty copies.
        FeedFragmentTest.loadMoreAgainAfterAFailure(app, server, list, 23);
    }
}
