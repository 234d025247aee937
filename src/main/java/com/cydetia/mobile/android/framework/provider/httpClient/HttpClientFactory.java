package com.cydetia.mobile.android.framework.provider.httpClient;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.BaseApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the connections to the server; the session they carry is the kept login token.
 */
public class HttpClientFactory {

    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    public static HttpURLConnection getConnection(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setUseCaches(false);
        return conn;
    }

    /** Ends the session: later requests go out without a token. */
    public static void removeSession() {
        Context context = BaseApplication.getContext();
        AccessTokenKeeper.clear(context);
    }
}
