/*
 * Checks log upload at start. Finished log files in the log folder go to the in-process server and
 * are deleted, at most eleven per start, while the current run writes its own log. Without a login
 * the uploads are refused, and those files stay for a later start.
 */
package com.cydetia.mobile.android.framework.service.mLog.impl;

import static org.junit.Assert.*;

import com.cydetia.mobile.android.framework.model.mLog.MLogFile;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.test.AppTest;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.login.ui.LoginActivityTest;
import com.cydetia.view.main.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MLogServiceImplTest extends AppTest {

    /** Finished logs of earlier runs, as the log folder keeps them. */
    private static void oldLogs(int n) throws Exception {
        // The folder outlives each test, so it is emptied first and the counts cover only the
        // files written here.
        for (File left : FileUtil.getLogFolder().listFiles()) { // the folder outlives a test
            left.delete();
        }
        for (int i = 0; i < n; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(FileUtil.getLogFolder(), "old_" + i + ".log"))) {
                // Each old log holds one JSON line of type pageBegin.
                out.write(("{\"type\":\"pageBegin\",\"n\":" + i + "}\n").getBytes("UTF-8"));
            }
        }
    }

    private static int oldLeft() {
        // Counts only the old_ files, so the current run's log is left out.
        return FileUtil.getLogFolder().list((dir, name) -> name.startsWith("old_")).length;
    }

    @Test
    public void startUploadsAtMostElevenFinishedLogsAndWritesTheNewOne() throws Exception {
        LoginActivityTest.logIn("alice", "alice123");
        oldLogs(13);
        Robolectric.setupActivity(SplashActivity.class);
        // 13 old logs: 11 are uploaded and 2 remain.
        waitUntil(() -> oldLeft() == 2);
        assertEquals(11, server.store().logs().size());
        assertTrue(new String(server.store().logs().get(0).bytes, "UTF-8").contains("pageBegin"));
        // The current run's log file is named by MLogFile.readLogName.
        File current = new File(FileUtil.getLogFolder(), MLogFile.readLogName(app));
        waitUntil(current::exists);
        // The new log holds a "begin" entry.
        assertTrue(new String(Files.readAllBytes(current.toPath()), "UTF-8").contains("\"begin\""));
    }

    @Test
    public void logsTheServerRefusesStayForALaterRun() throws Exception {
        oldLogs(3);
        // No login has happened, so the server refuses the uploads.
        waitForStart(Robolectric.setupActivity(SplashActivity.class), LoginActivity.class); // no login: refused
        // Gives the refused upload time to finish before checking that nothing was deleted.
        Thread.sleep(500);
        assertEquals(3, oldLeft());
        assertEquals(0, server.store().logs().size());
        LoginActivityTest.logIn("alice", "alice123");
        Robolectric.setupActivity(SplashActivity.class);
        waitUntil(() -> oldLeft() == 0);
        // The 3 old logs plus the first start's own log make 4.
        assertEquals(4, server.store().logs().size()); // with the first start's own log
    }
}
