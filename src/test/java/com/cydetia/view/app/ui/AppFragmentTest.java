/*
 * Tests the Apps tab of the main screen against the test server: portal rows and their newest
 * entries, the unread badge, elements that open screens inside CommonActivity, mood icons and row
 * reuse in the sign-in list, the photos element, and an element whose code the app does not
 * handle. apps() logs in as alice and stores the main activity in the field main, which open and
 * the last test read, so apps() must run first in each test. Server data is changed through the
 * store before the app loads it, so each screen shows it on its first load.
 */
package com.cydetia.view.app.ui;

import static com.cydetia.test.Steps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.ui.ImageActivity;
import com.cydetia.view.feed.ui.NewActivityTest;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.ui.CommonActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import esn.server.GroupStore;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AppFragmentTest extends AppTest {

    /**
     * Set by apps(); null until then.
     */
    private MainActivity main;

    private View apps() throws Exception {
        main = startMain("alice", "alice123");
        return openTab(main, "Apps", "Design Studio");
    }

    /** Taps an element; answers the screen it opens once that shows the text. */
    private Activity open(View apps, String element, String expected) throws Exception {
        tap(apps, element);
        // Every element opens a CommonActivity, built from the intent it was started with, so its
        // contents follow that intent.
        Activity screen = Robolectric.buildActivity(CommonActivity.class, waitForStart(main, CommonActivity.class))
                .setup().get();
        waitForText(root(screen), expected);
        return screen;
    }

    @Test
    public void portalRowsAndUnreadBadgeElementsOpenTheirScreens() throws Exception {
        // Bob posts a feed under topic preset tp1 before alice logs in, giving Announcements one
        // unread item and its screen a feed to show.
        as(server, "p2", "/feed/create", "feed", "{\"content\":\"Town hall on Monday\"}", "topicPresetID", "tp1");
        View apps = apps();
        assertTrue(texts(apps).containsAll(Arrays.asList("Themes",
                "Zhang Wei: Release freeze starts Thursday noon. The plan is attached."))); // a group row's newest
        // Two parents up from the title is the element's cell, which holds both the title and its
        // unread badge.
        View announcements = (View) find(apps, "Announcements").getParent().getParent();
        waitUntil(() -> texts(announcements).contains("1")); // unread: Bob's feed
        assertTrue(texts(root(open(apps, "My groups", "Owner: Bob"))).contains("Recommended groups"));
        open(apps, "Announcements", "Town hall on Monday"); // the topic preset's feeds
        WebView web = (WebView) open(apps, "Web", "Web").findViewById(R.id.web_wv);
        // The web element loads the server's help page, with a query string after the path.
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl() + "/web/help?"));
        Activity signIn = open(apps, "Sign-in", "1/3");
        // Adding p5 and p6 to g2 after the sign-in screen opened means the person list, loaded
        // only on the tap below, already includes them.
        for (String member : new String[] {"p5", "p6"}) { // five members: a second row of one not signed in
            GroupStore.group(server.store(), "g2").getAsJsonArray("members").add(JsonParser.parseString("{pID: " + member + "}"));
        }
        tap(root(signIn), "Platform Team");
        Activity persons = Robolectric.buildActivity(PersonSignInListActivity.class,
                waitForStart(signIn, PersonSignInListActivity.class)).setup().get();
        waitForText(root(persons), "Zhang Wei");
        // Bob's status icon must come from a drawable resource, so its resource id is not 0.
        Drawable mood = ((ImageView) ((View) find(root(persons), "Bob").getParent()).findViewById(R.id.signInStatus)).getDrawable();
        assertNotEquals(0, Shadows.shadowOf(mood).getCreatedFromResId()); // Bob's mood of the day
        ListView list = (ListView) persons.findViewById(R.id.signin_lv);
        // Asking for the row after Bob's while handing in Bob's row to reuse checks that recycling
        // hides the status icon for a member who has not signed in instead of leaving Bob's mood
        // showing.
        View reused = list.getAdapter().getView(NewActivityTest.position(list, "Bob") + 1, NewActivityTest.row(list, "Bob"), list);
        assertEquals(View.GONE, reused.findViewById(R.id.signInStatus).getVisibility());
    }

    @Test
    public void photographElementShowsEachFeedsPicturesAsACoverThatOpensAtTheFirst() throws Exception {
        Activity photos = open(apps(), "Photos", "In all 2 pictures");
        ((View) find(root(photos), "In all 2 pictures").getParent()).findViewById(R.id.imageView).performClick();
        Intent pictures = waitForStart(photos, ImageActivity.class);
        // The picture screen starts at index 0 and gets both of the feed's pictures.
        assertEquals(0, pictures.getIntExtra("position", -1));
        assertEquals(2, ((List<?>) pictures.getSerializableExtra("pics")).size());
    }

    @Test
    public void elementOfUnknownCodeSaysNotSupported() throws Exception {
        // The extra element goes into the second portal row in the store before login, so the Apps
        // tab loads it with the rest.
        server.store().object("home").getAsJsonArray("portalRowList").get(1).getAsJsonObject()
                .getAsJsonArray("applyElementList")
                .add(JsonParser.parseString("{\"title\":\"Payroll\",\"uniqueCode\":\"x.y\"}"));
        tap(apps(), "Payroll");
        waitForToast("Not supported");
        // Besides the toast, no screen is started for the element.
        assertNull(nextStarted(main));
    }
}
