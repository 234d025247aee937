package com.cydetia.mobile.android.framework.model.mLog;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.CacheAppData;

/**
 * The name of the log file being written now; MLogServiceImpl.upload leaves that one alone.
 */
public class MLogFile {

    private static final String KEY = "mlog_file";

    public static void keepLogName(Context context, String name) {
        CacheAppData.keep(context, KEY, name);
    }

    public static String readLogName(Context context) {
        return CacheAppData.read(context, KEY);
    }
}
