/*
 * Checks BlogDetailActivity opened in two ways: from the blog card on alice's timeline, and
 * directly by intent for a reader outside the blog's group. open builds and sets up the screen,
 * then waits for a text anywhere in its window. The first test checks the page URL the web view
 * loads, and that a link tapped in the page starts WebActivity with the blog as its source. The
 * second edits the stored blog to name group g2 and logs in as carol before the screen loads.
 */
package com.cydetia.view.feed.ui;

import static com.cydetia.view.feed.ui.NewActivityTest.row;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.login.ui.LoginActivityTest;
import com.cydetia.view.main.ui.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BlogDetailActivityTest extends AppTest {

    private static BlogDetailActivity open(Intent intent, String expected) throws Exception {
        // Robolectric records a started activity without launching it, so the screen is built here
        // from the intent.
        BlogDetailActivity blog = Robolectric.buildActivity(BlogDetailActivity.class, intent).setup().get();
        waitForText(blog.getWindow().getDecorView(), expected);
        return blog;
    }

    @Test
    public void theBlogCardOnTheTimelineOpensTheBlog() throws Exception {
        MainActivity main = startMain("alice", "alice123");
        openTab(main, "Feeds", "Welcome to the new community space!");
        // The click goes to the card's blog_ll area inside the row, not to the row itself.
        row((ListView) main.findViewById(R.id.timeline_lv), "Notes on our design system").findViewById(R.id.blog_ll).performClick();
        // The blog screen is built from the intent the main screen fired, and the author name
        // appearing shows the blog has loaded.
        BlogDetailActivity blog = open(waitForStart(main, BlogDetailActivity.class), "Alice");
        assertTrue(texts(blog.getWindow().getDecorView()).containsAll(Arrays.asList("Notes on our design system", "Public")));
        WebView page = blog.findViewById(R.id.web_wv);
        assertEquals(server.baseUrl() + "/web/blog?blogID=b1", Shadows.shadowOf(page).getLastLoadedUrl());

        // Calling the WebViewClient's shouldOverrideUrlLoading directly stands for a link tapped
        // in the page.
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.baseUrl() + "/web/help");
        Intent link = waitForStart(blog, WebActivity.class);
        // The values are joined with spaces, so one assertion checks the URL, the source ID b1 and
        // the source type 3.
        assertEquals(server.baseUrl() + "/web/help b1 3", link.getStringExtra("web_url") + " "
                + link.getStringExtra("sourceID") + " " + link.getStringExtra("sourceType"));
    }

    @Test
    public void aBlogForAGroupTellsOthersTheyMayNotReadIt() throws Exception {
        // The server's copy of b1 is changed before any screen asks for it.
        JsonObject b1 = server.store().find("blogs", "blogID", "b1");
        b1.addProperty("rangeType", "2");
        b1.addProperty("toGroupID", "g2");
        Intent intent = new Intent(app, BlogDetailActivity.class).putExtra("mBlogID", "b1").putExtra("feedID", "fs7");
        // The intent is built before the login, but the activity is created only after carol is
        // logged in.
        LoginActivityTest.logIn("carol", "carol123");
        BlogDetailActivity blog = open(intent, app.getString(R.string.blog_no_permission));
        // Besides the refusal text, the reload button must stay hidden.
        assertEquals(View.GONE, blog.findViewById(R.id.button_reload).getVisibility());
    }
}
