// Stand-in for the Baidu cloud push SDK (com.baidu.android.pushservice), which no package registry serves.
// Only the members the app calls. This stand-in opens no push channel (nothing binds a device), so
// stopping has no connection to close; it only logs the request.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

    /** Stops the push work of this app (the app calls it on logout). */
    public static void stopWork(Context context) {
        Log.i("PushManager", "push work stopped for " + (context == null ? "?" : context.getPackageName()));
    }
}
