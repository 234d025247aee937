/*
 * Hands out service implementations behind their interfaces. Each getter builds a new instance
 * with the given context on every call, so no instance is cached or shared between callers. A
 * caller that needs the same object again should keep the one it got.
 */
package com.cydetia.mobile.android.framework.service;

import android.content.Context;

import com.cydetia.mobile.android.framework.service.Synch.SynchService;
import com.cydetia.mobile.android.framework.service.Synch.impl.SynchServiceImpl;
import com.cydetia.mobile.android.framework.service.mLog.MLogService;
import com.cydetia.mobile.android.framework.service.mLog.impl.MLogServiceImpl;
import com.cydetia.mobile.android.framework.service.oauth.OauthService;
import com.cydetia.mobile.android.framework.service.oauth.impl.OauthServiceImpl;
import com.cydetia.mobile.android.framework.service.push.PushService;
import com.cydetia.mobile.android.framework.service.push.impl.PushServiceImpl;

public class BaseServiceFactory {

    public static SynchService getSynchService(Context context) {
        return new SynchServiceImpl(context);
    }

    public static OauthService getOauthService(Context context) {
        return new OauthServiceImpl(context);
    }

    public static MLogService getMLogService(Context context) {
        return new MLogServiceImpl(context);
    }

    public static PushService getPushService(Context context) {
        return new PushServiceImpl(context);
    }
}
