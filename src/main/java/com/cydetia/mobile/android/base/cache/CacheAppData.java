package com.cydetia.mobile.android.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store (login name and password, token, person, community, ...).
 */
public class CacheAppData {

    private static final String NAME = "app_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void keep(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static String read(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().commit();
    }
}
