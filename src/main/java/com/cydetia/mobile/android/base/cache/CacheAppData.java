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

    public static void keepBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        try {
            return prefs(context).getBoolean(key, defValue);
        } catch (ClassCastException e) {
            // kept as text by keep(): "true"/"false"
            String text = read(context, key);
            return text == null ? defValue : Boolean.parseBoolean(text);
        }
    }

    public static void keepInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static int readInt(Context context, String key, int defValue) {
        try {
            return prefs(context).getInt(key, defValue);
        } catch (ClassCastException e) {
            try {
                return Integer.parseInt(read(context, key));
            } catch (NumberFormatException | ClassCastException e2) {
                return defValue;
            }
        }
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().commit();
    }
}
