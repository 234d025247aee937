/*
 * Tests the screen that picks who a post is shared with. One test picks two groups and returns
 * them to the composer. The other test routes the group endpoint to count its calls, then switches
 * kinds back and forth. It checks that the no-groups note hides once groups appear, and that group
 * paging carries on after switching.
 */
package com.cydetia.view.feed.ui;

import static com.cydetia.view.feed.ui.NewActivityTest.open;
import static com.cydetia.view.feed.ui.NewActivityTest.returnResult;
import static com.cydetia.view.feed.ui.NewActivityTest.tapRow;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.login.ui.LoginActivityTest;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScopeOptionActivityTest extends AppTest {

    @Test
    public void groupsPickedAsTheScopeGoBackToTheComposer() throws Exception {
        LoginActivityTest.logIn("alice", "alice123");
        NewActivity compose = Robolectric.setupActivity(NewActivity.class);
        compose.findViewById(R.id.topbar_center).performClick();
        ScopeOptionActivity scope = open(compose, ScopeOptionActivity.class);
        // The title tap opens the list of scope kinds, and position 2 in that list is the group
        // picker.
        scope.findViewById(R.id.topbar_center).performClick();
        ListView kinds = scope.findViewById(R.id.new_point_list);
        kinds.performItemClick(null, 2, 2);
        final ListView groups = scope.findViewById(R.id.groupScopeSelectView).findViewById(R.id.scope_lv);
        waitUntil(() -> groups.getAdapter().getCount() > 2);
        tapRow(groups, "Design Studio");
        tapRow(groups, "Platform Team");
        scope.findViewById(R.id.topRightTV).performClick();
        returnResult(compose, scope);
        String shown = String.join("|", texts(compose.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("Design Studio") && shown.contains("Platform Team"));
    }

    @Test
    public void groupPagesGoOnAfterSwitchingAndTheNoGroupsNoteGoesWhenGroupsShow() throws Exception {
        int[] calls = {0};
        // The first two calls answer with no groups; later calls answer with three pages total and
        // one group named after the "page" parameter, which defaults to 1.
        server.route("/group/user", r -> JsonParser.parseString(calls[0]++ < 2 ? "{totalPage: 0, content: []}"
                : "{totalPage: 3, content: [{gID: g, gName: 'Page " + r.intParam("page", 1) + "'}]}"));
        LoginActivityTest.logIn("alice", "alice123");
        ScopeOptionActivity scope = Robolectric.buildActivity(ScopeOptionActivity.class,
                new Intent().putExtra("category", 3)).setup().get();
        View blank = scope.findViewById(R.id.blankView);
        ListView groups = scope.findViewById(R.id.groupScopeSelectView).findViewById(R.id.scope_lv);
        waitUntil(() -> blank.getVisibility() == View.VISIBLE);
        pick(scope, 1);
        // Switching to kind 1 hides the blank note.
        assertEquals(View.GONE, blank.getVisibility());
        pick(scope, 2);
        // Going back to groups makes the second call, which again finds nothing.
        waitUntil(() -> calls[0] == 2);
        // A pull to refresh makes the third call, which returns Page 1 and keeps the blank note
        // hidden.
        FeedFragmentTest.pull(groups);
        waitUntil(() -> shows(groups, "Page 1"));
        assertEquals(View.GONE, blank.getVisibility());
        FeedFragmentTest.tapMore(groups);
        waitUntil(() -> shows(groups, "Page 2"));
        pick(scope, 1);
        pick(scope, 2);
        // After switching away and back, "more" loads Page 3, so the group paging goes on instead
        // of starting over.
        FeedFragmentTest.tapMore(groups);
        waitUntil(() -> shows(groups, "Page 3"));
    }

    private static void pick(ScopeOptionActivity scope, int kind) {
        ReflectionHelpers.setField(scope, "lastClick", 0L); // a second tap within a second is dropped
        scope.findViewById(R.id.topbar_center).performClick();
        ((ListView) scope.findViewById(R.id.new_point_list)).performItemClick(null, kind, kind);
    }

    private static boolean shows(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches a whole field exactly, since contains is called on the list of texts, unlike
            // NewActivityTest.position.
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return true;
            }
        }
        return false;
    }
}
