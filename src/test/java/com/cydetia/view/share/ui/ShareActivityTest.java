/*
 * Robolectric tests of the share sheet. Before each test, the package manager is given a mail app
 * for mailto intents. The first test goes the whole way from a feed's detail screen through the
 * sheet. WeChat is refused there because the WeChat API reports no app. Email closes the sheet,
 * and its result is fed back to the detail screen, which starts a mailto intent. The other test
 * builds the sheet straight from extras and checks the result code each button returns.
 */
package com.cydetia.view.share.ui;

import static com.cydetia.test.Steps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.main.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ShareActivityTest extends AppTest {

    @Before
    public void mailAppInstalled() {
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "Compose";
        // Lets a query for an ACTION_SENDTO "mailto:" intent resolve to one mail app,
        // "org.example.mail".
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
    }

    @Test
    public void feedSharedByEmailCarriesTitleAndLinkWeChatNotInstalled() throws Exception {
        MainActivity main = startMain("alice", "alice123");
        tap(openTab(main, "Feeds", "A quick voice note"), "A quick voice note about Friday's plan.");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, waitForStart(main, DetailActivity.class))
                .setup().get();
        // The share button on the top bar is only clicked once it is shown.
        waitUntil(() -> detail.findViewById(R.id.topbar_right).isShown());
        click(detail.findViewById(R.id.topbar_right));
        Intent sheetIntent = waitForStart(detail, ShareActivity.class);
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, sheetIntent).setup().get();
        tap(root(sheet), "WeChat");
        waitForToast("Cannot share: WeChat is not installed or is too old");
        tap(root(sheet), "Email");
        assertTrue(sheet.isFinishing());
        // Robolectric does not hand a finished activity's result back by itself. The sheet's
        // result code and intent are passed to the detail screen here, as onActivityResult would
        // receive them.
        Shadows.shadowOf(detail).receiveResult(sheetIntent, Shadows.shadowOf(sheet).getResultCode(),
                Shadows.shadowOf(sheet).getResultIntent());
        // Peeks first, so the intent is only taken once the detail screen has started it.
        waitUntil(() -> Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        Intent sent = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals("mailto:", sent.getDataString());
        // The link in the mail must end with the detailID that the server stored in its "shares"
        // record for infoID "fs3".
        String detailID = server.store().find("shares", "infoID", "fs3").get("detailID").getAsString();
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("A quick voice note about Friday's plan.")
                && text.endsWith("/web/weixin/feed?sID=" + detailID));
        assertEquals("Shared post", sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Builds a sheet directly, with forwarding and tip-off always allowed. Whether it is one's own
     * post (isMe) and whether sharing is allowed (canShare) are chosen by the caller.
     */
    private ShareActivity sheet(boolean isMe, boolean canShare) {
        return Robolectric.buildActivity(ShareActivity.class, new Intent(app, ShareActivity.class).putExtra("canForward",
                true).putExtra("canTipoff", true).putExtra("isMe", isMe).putExtra("canShare", canShare)).setup().get();
    }

    /**
     * Clicks the button with that id, requires the sheet to finish, and returns the result code it
     * set.
     */
    private static int answer(Activity sheet, int button) {
        sheet.findViewById(button).performClick();
        assertTrue(sheet.isFinishing());
        return Shadows.shadowOf(sheet).getResultCode();
    }

    @Test
    public void sheetAnswersEachOperationWithItsCode() {
        assertEquals(ShareUtils.RESULT_FORWARD, answer(sheet(false, true), R.id.ll_forward));
        ShareActivity mine = sheet(true, true);
        assertEquals(View.GONE, mine.findViewById(R.id.ll_tipoff).getVisibility()); // no tip-off on one's own
        assertEquals(ShareUtils.RESULT_DELETE, answer(mine, R.id.ll_delete));
        // The cancel button finishes the sheet with RESULT_CANCELED and no operation code.
        assertEquals(Activity.RESULT_CANCELED, answer(sheet(false, true), R.id.share_cancel));
        ShareActivity closed = sheet(false, false);
        // With canShare false, Email answers RESULT_FORBIDDEN.
        tap(root(closed), "Email");
        assertEquals(ShareUtils.RESULT_FORBIDDEN, Shadows.shadowOf(closed).getResultCode());
    }
}
