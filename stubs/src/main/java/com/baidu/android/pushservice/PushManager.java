// Stand-in for the Baidu cloud push SDK (com.baidu.android.pushservice), which no package registry serves.
// Only the members the app calls. There is no push cloud to reach: binding gives this device its own IDs
// (kept on the device) and reports them to the app's PushMessageReceiver, as the SDK does after it binds;
// no message is ever pushed.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushManager {

    /** Binds this device and reports the bind to the app's receiver (action PushMessageReceiver.ACTION). */
    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = context.getSharedPreferences("push_standin", Context.MODE_PRIVATE);
        String userId = prefs.getString("userId", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("userId", userId).putString("channelId", Long.toString(System.nanoTime())).commit();
        }
        Intent bind = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName());
        bind.putExtra("method", "method_bind");
        bind.putExtra("error_msg", 0);
        bind.putExtra("appid", apiKey);
        bind.putExtra("userId", userId);
        bind.putExtra("channelId", prefs.getString("channelId", null));
        context.sendBroadcast(bind);
    }

    /** Stops the push work of this app (the app calls it on logout). */
    public static void stopWork(Context context) {
        Log.i("PushManager", "push work stopped for " + (context == null ? "?" : context.getPackageName()));
    }
}
