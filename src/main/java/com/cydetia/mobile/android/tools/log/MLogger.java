package com.cydetia.mobile.android.tools.log;

import android.content.Context;

import com.cydetia.mobile.android.framework.model.mLog.MLogFile;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.framework.service.mLog.MLogService;

import java.util.HashMap;
import java.util.Map;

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

    /**
     * One user action on a page. The callers pass the two labels in either order (action then
     * page, or community then action), so both are kept as given.
     */
    public static void onEvent(Context context, String event, String label) {
        Map<String, Object> value = new HashMap<String, Object>();
        value.put("event", event);
        value.put("label", label);
        add(context, "event", value);
    }

    /** A page comes into view. */
    public static void onPageBegin(Context context, String pageID) {
        Map<String, Object> value = new HashMap<String, Object>();
        value.put("page", pageID);
        add(context, "pageBegin", value);
    }

    /** A page leaves the view. */
    public static void onPageEnd(Context context, String pageID) {
        Map<String, Object> value = new HashMap<String, Object>();
        value.put("page", pageID);
        add(context, "pageEnd", value);
    }

    private static void add(Context context, String type, Map<String, Object> value) {
        if (context == null) {
            return;
        }
        BaseServiceFactory.getMLogService(context.getApplicationContext() != null ? context.getApplicationContext() : context).add(type, value);
    }
}
