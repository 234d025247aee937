package com.cydetia.mobile.android.tools.log;

import android.content.Context;

import com.cydetia.mobile.android.framework.model.mLog.MLogFile;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.framework.service.mLog.MLogService;

/**
 * A log session: begin starts a new log file and uploads the finished ones; end closes the session.
 */
public class MLogger {

    public static void begin(Context context) {
        MLogFile.keepLogName(context, "mlog_" + System.currentTimeMillis() + ".log");
        MLogService service = BaseServiceFactory.getMLogService(context);
        service.add("begin", null);
        service.upload();
    }

    public static void end(Context context) {
        BaseServiceFactory.getMLogService(context).add("end", null);
    }
}
