package com.cydetia.view.app.ui;

import static com.cydetia.test.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.ui.CommonActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AppFragmentTest extends AppTest {

    private MainActivity main;

    private View apps() throws Exception {
        main = startMain("alice", "alice123");
        return openTab(main, "Apps", "Design Studio");
    }

    /** Taps an element of the app centre; answers the screen it opens once it shows the text. */
    private Activity open(View apps, String element, String expected) throws Exception {
        tap(apps, element);
        Activity screen = Robolectric.buildActivity(CommonActivity.class, waitForStart(main, CommonActivity.class))
                .setup().get();
        waitForText(screen.getWindow().getDecorView(), expected);
        return screen;
    }

    private static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    @Test
    public void portalRowsAndUnreadBadgeElementsOpenTheirScreens() throws Exception {
        as(server, "p2", "/feed/create", "feed", "{\"content\":\"Town hall on Monday\"}", "topicPresetID", "tp1");
        View apps = apps();
        assertTrue(texts(apps).containsAll(java.util.Arrays.asList("My groups", "Sign-in", "Web", "Themes",
                "Platform Team", "Zhang Wei: Release freeze starts Thursday noon. The plan is attached.")));
        View announcements = (View) find(apps, "Announcements").getParent().getParent();
        waitUntil(() -> texts(announcements).contains("1")); // unread: Bob's feed
        assertTrue(texts(root(open(apps, "My groups", "Owner: Bob"))).contains("Recommended groups"));
        View theme = root(open(apps, "Announcements", "Town hall on Monday"));
        assertTrue(texts(theme).contains("Announcements"));
        assertTrue(!texts(theme).contains("Worth reading, everyone."));
        WebView web = (WebView) open(apps, "Web", "Web").findViewById(R.id.web_wv);
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl() + "/web/help?"));
        Activity signIn = open(apps, "Sign-in", "1/3");
        tap(root(signIn), "Platform Team");
        Activity persons = Robolectric.buildActivity(PersonSignInListActivity.class,
                waitForStart(signIn, PersonSignInListActivity.class)).setup().get();
        waitForText(persons.getWindow().getDecorView(), "Zhang Wei");
    }

    @Test
    public void elementOfUnknownCodeSaysNotSupported() throws Exception {
        JsonObject element = new JsonObject();
        element.addProperty("applyElementID", "e99");
        element.addProperty("title", "Payroll");
        element.addProperty("uniqueCode", "sm.menu.payroll");
        server.store().object("home").getAsJsonArray("portalRowList").get(1).getAsJsonObject()
                .getAsJsonArray("applyElementList").add(element);
        tap(apps(), "Payroll");
        waitForToast("Not supported");
        assertEquals(null, nextStarted(main));
    }
}
