/*
 * Posts form parameters to the authorization host passed in on each call, not the configured
 * server host, and parses the JSON reply into AccessToken or OpenToken. Each method builds its own
 * map, so no state is shared between calls.
 */
package com.cydetia.mobile.android.framework.provider.oauth.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.model.oauth.OpenToken;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.oauth.OauthProvider;

import java.util.HashMap;
import java.util.Map;

public class OauthProviderHttpImpl extends BaseHttpProvider implements OauthProvider {

    public OauthProviderHttpImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public AccessToken oauth(String userName, String password, String authHost) throws AppException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("username", userName);
        param.put("password", password);
        // The path is appended as is, so authHost should have no trailing slash; a host ending in
        // / would give //oauth/token.
        return JSONUtil.parseJSON(requestPost(authHost + "/oauth/token", param), AccessToken.class);
    }

    @Override
    public OpenToken oauth(String token, String personID, String clientID, String authHost) throws AppException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("access_token", token);
        param.put("personID", personID);
        param.put("clientID", clientID);
        return JSONUtil.parseJSON(requestPost(authHost + "/oauth/open", param), OpenToken.class);
    }

    @Override
    public AccessToken refresh(String refreshToken, String authHost) throws AppException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("refresh_token", refreshToken);
        // Only the refresh token is posted, and nothing here stores the AccessToken that comes
        // back.
        return JSONUtil.parseJSON(requestPost(authHost + "/oauth/refresh", param), AccessToken.class);
    }
}
