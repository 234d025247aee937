package com.cydetia.mobile.android.base.cache;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

/**
 * The server's basic info, kept from the last successful SynchService.basic call.
 */
public class SynchBasicKeeper {

    private static final String KEY = "synch_basic";

    public static void keep(Context context, MBasicTransInfo info) {
        CacheAppData.keep(context, KEY, JSONUtil.toJSON(info));
    }

    public static MBasicTransInfo read(Context context) {
        String json = CacheAppData.read(context, KEY);
        return json == null ? null : JSONUtil.parseJSON(json, MBasicTransInfo.class);
    }

    public static boolean exist(Context context) {
        return CacheAppData.read(context, KEY) != null;
    }
}
