package com.cydetia.mobile.android.framework.provider;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.Synch.Impl.SynchProviderHttpImpl;
import com.cydetia.mobile.android.framework.provider.Synch.SynchProvider;
import com.cydetia.mobile.android.framework.provider.attach.AttachProvider;
import com.cydetia.mobile.android.framework.provider.attach.impl.AttachProviderHttpImpl;
import com.cydetia.mobile.android.framework.provider.oauth.OauthProvider;
import com.cydetia.mobile.android.framework.provider.oauth.impl.OauthProviderHttpImpl;
import com.cydetia.mobile.android.framework.provider.push.PushProvider;
import com.cydetia.mobile.android.framework.provider.push.impl.PushProviderHttpImpl;

public class BaseProviderFactory {

    public static SynchProvider getSynchProvider(Context context) {
        return new SynchProviderHttpImpl(context);
    }

    public static OauthProvider getOauthProvider(Context context) {
        return new OauthProviderHttpImpl(context);
    }

    public static AttachProvider getAttachProvider(Context context) {
        return new AttachProviderHttpImpl(context);
    }

    public static PushProvider getPushProvider(Context context) {
        return new PushProviderHttpImpl(context);
    }
}
