/*
 * Declares the token calls that OauthProviderHttpImpl makes by POST: a password login and a
 * refresh that both yield AccessToken, and an exchange of an access token for an OpenToken.
 */
package com.cydetia.mobile.android.framework.provider.oauth;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.model.oauth.OpenToken;

public interface OauthProvider {

    AccessToken oauth(String userName, String password, String authHost) throws AppException;

    OpenToken oauth(String token, String personID, String clientID, String authHost) throws AppException;

    AccessToken refresh(String refreshToken, String authHost) throws AppException;
}
