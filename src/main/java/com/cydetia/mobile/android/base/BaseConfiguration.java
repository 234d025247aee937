package com.cydetia.mobile.android.base;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.SynchBasicKeeper;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

/**
 * Where the app's server is and the names of its local stores. The server's base URL is one
 * setting (preferences "server_config", key "server_host"), by default this machine.
 */
public class BaseConfiguration {

    public static final String SERVER_CONFIG = "server_config";
    public static final String SERVER_HOST = "server_host";
    private static final String DEFAULT_SERVER_HOST = "http://localhost:8088";

    public static String getServerHost(Context context) {
        return context.getSharedPreferences(SERVER_CONFIG, Context.MODE_PRIVATE).getString(SERVER_HOST, DEFAULT_SERVER_HOST);
    }

    public static String getSynchBasic(Context context) {
        return getServerHost(context) + "/synch/basic";
    }

    /** The login host named by the server's basic info, else the server itself. */
    public static String getAuthHost(Context context) {
        MBasicTransInfo basic = SynchBasicKeeper.read(context);
        return basic == null || StringUtil.isEmpty(basic.getAuthHost()) ? getServerHost(context) : basic.getAuthHost();
    }

    /** The host of the server's web pages, from the basic info, else the server's /web. */
    public static String getWebHost(Context context) {
        MBasicTransInfo basic = SynchBasicKeeper.read(context);
        return basic == null || StringUtil.isEmpty(basic.getWebHost()) ? getServerHost(context) + "/web" : basic.getWebHost();
    }

    public static String getAppVersion(Context context) {
        return getServerHost(context) + "/app/version";
    }

    public static String getAppDBName() {
        return "baosws.db";
    }

    public static String getAppFolderName() {
        return "baosws";
    }

    public static String getAppOpenFolderName() {
        return "open";
    }
}
