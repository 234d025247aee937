package com.cydetia.mobile.android.framework.update;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.CacheAppData;

/**
 * Whether the last update check found a version that must be installed.
 */
public class UpdateUtil {

    private static final String KEY = "force_update";

    static void keepIsUpdate(Context context, boolean mustUpdate) {
        CacheAppData.keep(context, KEY, String.valueOf(mustUpdate));
    }

    public static boolean checkIsUpdate(Context context) {
        return Boolean.parseBoolean(CacheAppData.read(context, KEY));
    }
}
