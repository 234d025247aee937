/*
 * Checks that each plaza section head builds a more link leading to the matching list screen. For
 * widget types 1 to 6 it builds a head and taps its more link, then checks the started screen and
 * the extras passed. Types 2 to 5 also build a tail, which must lead to the same screen.
 */
package com.cydetia.view.feed.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.feed.model.PlazaHead;
import com.cydetia.view.feed.model.PlazaTail;
import com.cydetia.view.feed.ui.HotFeedActivity;
import com.cydetia.view.feed.ui.HotGroupActivity;
import com.cydetia.view.feed.ui.HotPersonActivity;
import com.cydetia.view.feed.ui.HotPicsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HotListViewBuilderTest extends AppTest {

    @Test
    public void eachWidgetTypeLeadsToItsScreenWithTheWidget() {
        // Indexed by type minus 1: type 1 opens people, types 2 and 3 open pictures, types 4 and 5
        // open feeds, and type 6 opens groups.
        Class<?>[] screens = {HotPersonActivity.class, HotPicsActivity.class, HotPicsActivity.class,
                HotFeedActivity.class, HotFeedActivity.class, HotGroupActivity.class};
        Activity plaza = Robolectric.setupActivity(Activity.class);
        HotListViewBuilder builder = new HotListViewBuilder(plaza, 10);
        for (int type = 1; type <= 6; type++) {
            PlazaHead head = new PlazaHead();
            head.setWidgetType("" + type);
            head.setWidgetName("W" + type);
            head.setWidgetId("w" + type);
            head.setPageCount(type);
            head.setShowMore(true);
            builder.buildHeadView(head, null).findViewById(R.id.hot_more).performClick();
            Intent more = Shadows.shadowOf(plaza).getNextStartedActivity();
            assertEquals(screens[type - 1].getName(), more.getComponent().getClassName());
            // Name, id and page count are joined into one string to check all three extras at
            // once; for example type 3 gives "W3w33".
            assertEquals("W" + type + "w" + type + type, more.getStringExtra("widgetName") + more.getStringExtra("widgetId")
                    + more.getIntExtra("pageCount", 0));
            // Only types 2 to 5 get a tail view in this test.
            if (type >= 2 && type <= 5) {
                PlazaTail tail = new PlazaTail();
                tail.setWidgetType("" + type);
                builder.buildTailView(tail, null).performClick();
                assertEquals(screens[type - 1].getName(), Shadows.shadowOf(plaza).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }
}
