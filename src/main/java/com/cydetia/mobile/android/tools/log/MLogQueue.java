/*
 * Buffers usage log entries in a static, lock-free queue and appends them to the current log file,
 * one JSON line each. add may be called from any thread. flush runs when the Receiver gets a
 * broadcast and is synchronized, so two flushes never interleave their writes. While no log file
 * name has been kept, entries stay queued.
 */
package com.cydetia.mobile.android.tools.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.model.mLog.MLog;
import com.cydetia.mobile.android.framework.model.mLog.MLogFile;
import com.cydetia.mobile.android.tools.file.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Usage logs waiting to be written to the current log file, one JSON line each.
 */
public class MLogQueue {

    /** The broadcast MLogService.add sends after queueing. */
    public static final String ACTION = "com.cydetia.mobile.android.log";

    /**
     * ConcurrentLinkedQueue lets add run from any thread without taking the flush lock.
     */
    private static final ConcurrentLinkedQueue<MLog> queue = new ConcurrentLinkedQueue<MLog>();

    public static void add(MLog mLog) {
        queue.add(mLog);
    }

    /** Appends the queued logs to the current log file; without one they wait. */
    static synchronized void flush(Context context) {
        String name = MLogFile.readLogName(context);
        if (name == null) {
            return;
        }
        try {
            // The true flag opens the file for appending, so each flush adds to what earlier
            // flushes wrote.
            OutputStream out = new FileOutputStream(new File(FileUtil.getLogFolder(), name), true);
            try {
                MLog mLog;
                // Drains the queue until it is empty, so entries added during the loop go out in
                // the same flush.
                while ((mLog = queue.poll()) != null) {
                    out.write((JSONUtil.toJSON(mLog) + "\n").getBytes("UTF-8"));
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.E(MLogQueue.class.getSimpleName(), e);
        }
    }

    public static class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are ignored; any broadcast this receiver gets triggers a
            // flush.
            flush(context);
        }
    }
}
