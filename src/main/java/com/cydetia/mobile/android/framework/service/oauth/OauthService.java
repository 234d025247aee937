/*
 * Callback forms of the OauthProvider calls, without the authHost parameter: a password login and
 * a refresh deliver AccessToken, and the token exchange delivers OpenToken.
 */
package com.cydetia.mobile.android.framework.service.oauth;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.model.oauth.OpenToken;

public interface OauthService {

    void oauth(String userName, String password, DataCallbackHandler<Void, Void, AccessToken> dataCallbackHandler);

    void oauth(String token, String personID, String clientID, DataCallbackHandler<Void, Void, OpenToken> dataCallbackHandler);

    void refresh(String refreshToken, DataCallbackHandler<Void, Void, AccessToken> dataCallbackHandler);
}
