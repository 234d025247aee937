/*
 * Tests another person's page opened from the Contacts tab. openFromContacts logs in, waits for
 * the contacts list, clicks a contact row and returns the PersonActivity it starts; other tests
 * reuse it. The checks cover the header, the person's own feeds, the contact button that opens the
 * composer addressed to that person, and retrying a failed load-more.
 */
package com.cydetia.view.me.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.feed.ui.FeedFragmentTest;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.main.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PersonActivityTest extends AppTest {

    /** Logs in and opens the person page from the n-th row of Contacts (Alice 0, Bob 1, ...). */
    public static PersonActivity openFromContacts(String user, String password, int row) throws Exception {
        MainActivity main = startMain(user, password);
        // The double space is part of the seeded text. Seeing it means the contacts list has
        // loaded.
        openTab(main, "Contacts", "Sales  Manager");
        ListView lv = (ListView) main.findViewById(R.id.contact_lv);
        // The first two children of the list come before the contacts, so row 1 clicks child 3.
        // The position and id are passed as that same number.
        lv.performItemClick(lv.getChildAt(row + 2), row + 2, row + 2);
        return waitForActivity(main, PersonActivity.class);
    }

    @Test
    public void showsTheirHeaderAndFeedsContactOpensComposerToThem() throws Exception {
        PersonActivity bob = openFromContacts("alice", "alice123", 1);
        View page = bob.getWindow().getDecorView();
        waitForText(page, "Welcome to the new community space!");
        // Waiting for this text as well as for the feed means the header details have also
        // arrived.
        waitForText(page, "120/300");
        List<String> shown = texts(page);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Bob", "Keeps the servers running.", "Lv2")));
        ListView feeds = (ListView) bob.findViewById(R.id.person_lv);
        assertEquals(2, ((HeaderViewListAdapter) feeds.getAdapter()).getWrappedAdapter().getCount()); // fs1, fs5

        // The bottom bar holding the contact button becomes visible only after loading, so the
        // click waits for it.
        waitUntil(() -> bob.findViewById(R.id.bottom_rl).getVisibility() == View.VISIBLE);
        bob.findViewById(R.id.contactButton).performClick();
        // The composer gets the person as a serializable extra, whose ID must be p2.
        assertEquals("p2", ((MPersonBasic) waitForStart(bob, NewActivity.class).getSerializableExtra("atPerson")).getpID());
    }

    @Test
    public void loadMoreAfterAFailureAsksForTheSamePage() throws Exception {
        for (int i = 1; i <= 20; i++) {
            FeedFragmentTest.addFeed(server, "b" + i, "Bob's " + i + ".", i);
        }
        ListView list = (ListView) openFromContacts("alice", "alice123", 1).findViewById(R.id.person_lv);
        waitForText(list, "Bob's 1.");
        // 22 is the expected final row count: the person's two feeds, fs1 and fs5, plus the twenty
        // added.
        FeedFragmentTest.loadMoreAgainAfterAFailure(app, server, list, 22);
    }
}
