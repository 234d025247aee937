package com.cydetia.mobile.android.base.cache;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import com.cydetia.mobile.android.tools.log.MLogQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities, the time the app went to the background and a context for the
 * static helpers.
 */
public class BaseApplication extends Application {

    private static Context context;

    private final List<Activity> activityList = new ArrayList<Activity>();

    private long pageStopTime = 0L;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // MLogService.add broadcasts this action after queueing a log; the receiver writes the queue out
        registerReceiver(new MLogQueue.Receiver(), new IntentFilter(MLogQueue.ACTION));
    }

    public static Context getContext() {
        return context;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public boolean isEmptyActivityList() {
        return activityList.isEmpty();
    }

    public Long getPageStopTime() {
        return pageStopTime;
    }

    public void setPageStopTime(long pageStopTime) {
        this.pageStopTime = pageStopTime;
    }

    /** Closes every open activity. */
    public void exitApp() {
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }
}
