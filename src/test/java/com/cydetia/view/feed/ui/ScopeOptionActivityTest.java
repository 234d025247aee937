package com.cydetia.view.feed.ui;

import static com.cydetia.view.feed.ui.NewActivityTest.open;
import static com.cydetia.view.feed.ui.NewActivityTest.returnResult;
import static com.cydetia.view.feed.ui.NewActivityTest.tapRow;
import static org.junit.Assert.*;

import android.widget.ListView;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.login.ui.LoginActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScopeOptionActivityTest extends AppTest {

    @Test
    public void groupsPickedAsTheScopeGoBackToTheComposer() throws Exception {
        LoginActivityTest.logIn("alice", "alice123");
        NewActivity compose = Robolectric.setupActivity(NewActivity.class);
        compose.findViewById(R.id.topbar_center).performClick();
        ScopeOptionActivity scope = open(compose, ScopeOptionActivity.class);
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
}
