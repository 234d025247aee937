package com.cydetia.view.share.ui;

import static com.cydetia.test.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        ActivityInfo mail = new ActivityInfo();
        mail.packageName = "org.example.mail";
        mail.name = "Compose";
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = mail;
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), resolve);
    }

    @Test
    public void feedSharedByEmailCarriesTitleAndLinkWeChatNotInstalled() throws Exception {
        MainActivity main = startMain("alice", "alice123");
        tap(openTab(main, "Feeds", "A quick voice note"), "A quick voice note about Friday's plan.");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, waitForStart(main, DetailActivity.class))
                .setup().get();
        waitUntil(() -> detail.findViewById(R.id.topbar_right).isShown());
        click(detail.findViewById(R.id.topbar_right));
        Intent sheetIntent = waitForStart(detail, ShareActivity.class);
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, sheetIntent).setup().get();
        View root = sheet.getWindow().getDecorView();
        tap(root, "WeChat");
        waitForToast("Cannot share: WeChat is not installed or is too old");
        tap(root, "Email");
        assertTrue(sheet.isFinishing());
        Shadows.shadowOf(detail).receiveResult(sheetIntent, Shadows.shadowOf(sheet).getResultCode(),
                Shadows.shadowOf(sheet).getResultIntent());
        Intent[] sent = new Intent[1];
        waitUntil(() -> {
            Intent next = Shadows.shadowOf(detail).getNextStartedActivity();
            if (next != null && Intent.ACTION_SENDTO.equals(next.getAction())) sent[0] = next;
            return sent[0] != null;
        });
        assertEquals("mailto:", sent[0].getDataString());
        String detailID = server.store().find("shares", "infoID", "fs3").get("detailID").getAsString();
        String text = sent[0].getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("A quick voice note about Friday's plan.")
                && text.endsWith("/web/weixin/feed?sID=" + detailID));
        assertEquals("Shared post", sent[0].getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private ShareActivity sheet(boolean isMe, boolean canShare) {
        Intent intent = new Intent(app, ShareActivity.class).putExtra("canForward", true).putExtra("canTipoff", true)
                .putExtra("canRefresh", true).putExtra("canBrowser", true).putExtra("isMe", isMe)
                .putExtra("canShare", canShare);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private static int answer(Activity sheet, int button) {
        sheet.findViewById(button).performClick();
        assertTrue(sheet.isFinishing());
        return Shadows.shadowOf(sheet).getResultCode();
    }

    @Test
    public void sheetAnswersEachOperationWithItsCode() {
        assertEquals(ShareUtils.RESULT_TRANFORM, answer(sheet(false, true), R.id.ll_forward));
        assertEquals(ShareUtils.RESULT_BROWSER, answer(sheet(false, true), R.id.ll_browser));
        assertEquals(ShareUtils.RESULT_REFRESH, answer(sheet(false, true), R.id.ll_refresh));
        assertEquals(ShareUtils.RESULT_TIPOFF, answer(sheet(false, true), R.id.ll_tipoff));
        ShareActivity mine = sheet(true, true);
        assertEquals(View.GONE, mine.findViewById(R.id.ll_tipoff).getVisibility()); // no tip-off on one's own
        assertEquals(ShareUtils.RESULT_DELETE, answer(mine, R.id.ll_delete));
        assertEquals(Activity.RESULT_CANCELED, answer(sheet(false, true), R.id.share_cancel));
        ShareActivity closed = sheet(false, false);
        tap(closed.getWindow().getDecorView(), "Email");
        assertEquals(ShareUtils.RESULT_FORBIDDEN, Shadows.shadowOf(closed).getResultCode());
    }
}
