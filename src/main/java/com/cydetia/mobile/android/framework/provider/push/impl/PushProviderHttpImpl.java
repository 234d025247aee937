/*
 * Registers or unregisters a device for push by posting its token and app type to the configured
 * server host, and reads the JSON reply as a Boolean. create also sends deviceType, and destroy
 * may also carry an access token.
 */
package com.cydetia.mobile.android.framework.provider.push.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.push.PushProvider;

import java.util.HashMap;
import java.util.Map;

public class PushProviderHttpImpl extends BaseHttpProvider implements PushProvider {

    public PushProviderHttpImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public boolean create(String deviceToken, String deviceType, String appType) throws AppException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("deviceToken", deviceToken);
        param.put("deviceType", deviceType);
        param.put("appType", appType);
        return JSONUtil.parseJSON(requestPost(BaseConfiguration.getServerHost(mContext) + "/push/create", param), Boolean.class);
    }

    /** A null accessToken sends the kept one. */
    @Override
    public boolean destroy(String accessToken, String deviceToken, String appType) throws AppException {
        Map<String, String> param = new HashMap<String, String>();
        // A null token leaves the access_token key out of the map altogether rather than sending a
        // null value; deviceToken and appType are put unconditionally.
        if (accessToken != null) {
            param.put("access_token", accessToken);
        }
        param.put("deviceToken", deviceToken);
        param.put("appType", appType);
        return JSONUtil.parseJSON(requestPost(BaseConfiguration.getServerHost(mContext) + "/push/destroy", param), Boolean.class);
    }
}
