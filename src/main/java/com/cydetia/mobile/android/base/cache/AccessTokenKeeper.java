package com.cydetia.mobile.android.base.cache;

import android.content.Context;

import com.cydetia.mobile.android.framework.model.oauth.AccessToken;

/**
 * The one store of the login token; the view layer reads it through DJCacheUtil.readToken().
 */
public class AccessTokenKeeper {

    public static final String ACCESS_TOKEN = "access_token";
    public static final String REFRESH_TOKEN = "refresh_token";

    public static void keep(Context context, AccessToken token) {
        CacheAppData.keep(context, ACCESS_TOKEN, token.getAccessToken());
        CacheAppData.keep(context, REFRESH_TOKEN, token.getRefreshToken());
    }

    public static String readAccessToken(Context context) {
        return CacheAppData.read(context, ACCESS_TOKEN);
    }

    public static void clear(Context context) {
        CacheAppData.remove(context, ACCESS_TOKEN);
        CacheAppData.remove(context, REFRESH_TOKEN);
    }
}
