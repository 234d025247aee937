/*
 * Robolectric tests of the settings screen, each reached through open(), which logs a user in,
 * goes to the Me tab and taps Settings. Each test then drives the screen by tapping visible texts.
 * It checks the outcome in saved state, the fake server's store, toasts, dialogs or the intents
 * the screen starts. The cases are the per-user sound switch, clearing the cache, the update
 * check, the rows that open pages or screens, the guest prompt and logging out.
 */
package com.cydetia.view.setting.ui;

import static com.cydetia.test.Steps.*;
import static org.junit.Assert.*;

import android.os.Environment;
import android.widget.TextView;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.login.ui.IntroActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.ui.SplashActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SettingActivityTest extends AppTest {

    static SettingActivity open(String user, String password) throws Exception {
        MainActivity main = startMain(user, password);
        tap(openTab(main, "Me", "My feeds"), "Settings");
        // Robolectric only records the intent a started activity was launched with. The intent
        // taken from main is therefore built into a live SettingActivity here, so its views can be
        // read and clicked.
        return Robolectric.buildActivity(SettingActivity.class, waitForStart(main, SettingActivity.class)).setup().get();
    }

    @Test
    public void switchesStayAsSetForThatUser() throws Exception {
        // A freshly logged-in alice starts with the sound switch on.
        SettingActivity settings = open("alice", "alice123");
        assertTrue(settings.findViewById(R.id.sound_switch_iv).isSelected());
        settings.findViewById(R.id.sound_switch_iv).performClick();
        settings.finish();
        // A new SettingActivity, built without alice's intent, must read the switch back as off.
        // This shows the click was saved and not only held by the old view.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(settings.findViewById(R.id.sound_switch_iv).isSelected());
        // bob still sees the switch on after alice turned hers off, so the setting is kept per
        // user.
        assertTrue(open("bob", "bob123").findViewById(R.id.sound_switch_iv).isSelected());
    }

    @Test
    public void clearCacheEmptiesTheFoldersAndDropsTheSize() throws Exception {
        // Marks external storage as mounted before the download folder is asked for and written
        // to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File download = new File(FileUtil.getDownloadFolder(), "report.pdf");
        try (FileOutputStream out = new FileOutputStream(download)) {
            // Writes 4096 zero bytes, so the download folder is not empty when the screen reads
            // the cache size.
            out.write(new byte[4096]);
        }
        SettingActivity settings = open("alice", "alice123");
        String label = ((TextView) settings.findViewById(R.id.cache_tv)).getText().toString();
        assertTrue(label, label.startsWith("Clear cache(")); // the file and the image cache
        // The row is tapped by the full label read above, because that label carries the size
        // after the bracket.
        tap(root(settings), label);
        confirm();
        waitForText(root(settings), "Cache cleared");
        // Once the cache is cleared, the row reads exactly "Clear cache" and no longer shows a
        // size.
        assertTrue(texts(root(settings)).contains("Clear cache"));
        assertFalse(download.exists());
    }

    @Test
    public void updateCheckSaysUpToDateOrOffersTheNewVersion() throws Exception {
        SettingActivity settings = open("alice", "alice123");
        tap(root(settings), "Check for updates");
        // The server's stored version is not newer at first, so the first check must end in the
        // up-to-date toast.
        waitForToast("已是最新版本");
        // Raising the server's version to versionCode 2 / versionName "2.0" makes the next check
        // find a newer version.
        server.store().object("version").addProperty("versionCode", 2);
        server.store().object("version").addProperty("versionName", "2.0");
        Thread.sleep(1100); // a second tap within a second is dropped
        tap(root(settings), "Check for updates");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog title ends with the versionName just stored.
        assertEquals("发现新版本 2.0", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void rowsOpenTheServersPagesAboutIntroAndBindAccount() throws Exception {
        SettingActivity settings = open("alice", "alice123");
        for (String page : new String[] { "Change password", "My addresses", "Feedback" }) {
            tap(root(settings), page);
            // Each of these rows starts WebActivity, and its "web_url" extra names a page on the
            // fake server.
            String url = waitForStart(settings, WebActivity.class).getStringExtra("web_url");
            // Reads the whole page at that URL; the "\A" delimiter makes the first token the
            // entire stream. It then checks that the page title equals the row's label.
            assertTrue(url, new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next()
                    .contains("<title>" + page + "</title>"));
        }
        tap(root(settings), "About");
        // About is built into a live activity so that its texts can be read.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, waitForStart(settings, AboutActivity.class))
                .setup().get();
        assertTrue(texts(root(about)).contains("ESN version 1.0"));
        tap(root(settings), "Introduction");
        waitForStart(settings, IntroActivity.class);
        tap(root(settings), "Bind account");
        waitForStart(settings, BindAccountActivity.class);
    }

    @Test
    public void guestGetsPromptNologinForLoginOnlyRows() throws Exception {
        SettingActivity settings = open("alice", "alice123");
        // After login, the Configuration experience state is switched to ExpStateYes. Under that
        // state the rows below must act as for a guest.
        Configuration.setMISEXP(app, Configuration.ExpState.ExpStateYes);
        for (String row : new String[] { "Change password", "Bind account", "Check for updates" }) {
            // Clears earlier toasts, so each row's "Please log in first" is looked for afresh.
            ShadowToast.reset();
            tap(root(settings), row);
            waitForToast("Please log in first");
            // A guest's tap must start no screen.
            assertNull(nextStarted(settings));
        }
    }

    @Test
    public void logoutRemovesPushDeviceThenSessionAndTheNextStartAsksLogin() throws Exception {
        SettingActivity settings = open("alice", "alice123");
        // Logging in registers a push device with the fake server; the test waits for it before
        // logging out.
        waitUntil(() -> !server.store().devices().isEmpty());
        tap(root(settings), "Log out");
        // confirm() answers the logout dialog, whose message is checked here.
        assertEquals("Log out now?", Shadows.shadowOf(confirm()).getMessage().toString());
        waitForStart(settings, LoginActivity.class);
        assertNull(DJCacheUtil.readToken());
        waitUntil(() -> server.store().devices().isEmpty());
        // A fresh SplashActivity must now send the user to LoginActivity, because no token is
        // left.
        waitForStart(Robolectric.setupActivity(SplashActivity.class), LoginActivity.class);
    }
}
