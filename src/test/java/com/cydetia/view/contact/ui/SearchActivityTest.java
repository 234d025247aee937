/*
 * Drives the contact search screen under Robolectric. It logs in as alice, opens the Contacts tab
 * and taps its search row, then types three queries into the search box and checks the result list
 * after each. A tap on one result must start the person screen for that contact.
 */
package com.cydetia.view.contact.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.me.ui.PersonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppTest {

    @Test
    public void findsContactsByNamePinyinOrWorkAndOpensOne() throws Exception {
        MainActivity main = startMain("alice", "alice123");
        openTab(main, "Contacts", "Sales  Manager");
        // The search row is looked up inside contact_lv, not from the whole main screen.
        main.findViewById(R.id.contact_lv).findViewById(R.id.searchRL).performClick();
        SearchActivity search = waitForActivity(main, SearchActivity.class);
        EditText box = (EditText) search.findViewById(R.id.search_et);
        ListView results = (ListView) search.findViewById(R.id.search_lv);

        box.setText("ENGIN");
        waitForText(results, "Bob");
        // texts flattens every row's text in order, so two hits give four strings: each name
        // followed by its work line.
        assertEquals("[Bob, Engineering  Engineer, Zhang Wei, Engineering  Intern]", texts(results).toString());
        box.setText("xyz");
        // The empty-result message is not a list row, so the wait searches the whole window, and
        // the list must be left with no rows.
        waitForText(search.getWindow().getDecorView(), "Nothing found for “xyz”");
        assertEquals(0, results.getCount());

        box.setText("zhangw");
        waitForText(results, "Zhang Wei");
        assertEquals(1, results.getCount());
        // Clicking position 0 is enough to start PersonActivity, and its intent must carry p4 as
        // the personID extra.
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertEquals("p4", waitForStart(search, PersonActivity.class).getStringExtra("personID"));
    }
}
