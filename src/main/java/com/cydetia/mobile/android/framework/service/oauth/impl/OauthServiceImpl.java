/*
 * Gets and renews OAuth tokens on background MAsyncTasks, handing each result to the caller's
 * DataCallbackHandler. Every call asks BaseProviderFactory for the oauth provider and passes the
 * auth host that BaseConfiguration reads from the context. The username and password flow and the
 * refresh flow store the new AccessToken with AccessTokenKeeper before returning it. The token
 * exchange for an OpenToken stores nothing.
 */
package com.cydetia.mobile.android.framework.service.oauth.impl;

import android.content.Context;

import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.model.oauth.OpenToken;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.provider.oauth.OauthProvider;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.oauth.OauthService;

public class OauthServiceImpl extends BaseService implements OauthService {

	public OauthServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void oauth(final String userName, final String password, DataCallbackHandler<Void, Void, AccessToken> dataCallbackHandler) {
		new MAsyncTask<Void, Void, AccessToken>(dataCallbackHandler, mContext) {

			@Override
			protected AccessToken doBackground(Void... params) {
				OauthProvider oauthProvider = BaseProviderFactory.getOauthProvider(mContext);
				AccessToken accessToken = oauthProvider.oauth(userName, password, BaseConfiguration.getAuthHost(mContext));
				// Kept before the method returns; if oauth throws, this line is skipped and no
				// token is stored.
				AccessTokenKeeper.keep(mContext, accessToken);
				return accessToken;
			}

		}.execute();
	}

	@Override
	public void oauth(final String token, final String personID, final String clientID, DataCallbackHandler<Void, Void, OpenToken> dataCallbackHandler) {
		new MAsyncTask<Void, Void, OpenToken>(dataCallbackHandler, mContext) {

			@Override
			protected OpenToken doBackground(Void... params) {
				OauthProvider oauthProvider = BaseProviderFactory.getOauthProvider(mContext);
				// The OpenToken is only returned, not kept, so the caller must hold on to it.
				return oauthProvider.oauth(token, personID, clientID, BaseConfiguration.getAuthHost(mContext));
			}

		}.execute();

	}

	@Override
	public void refresh(final String refreshToken, DataCallbackHandler<Void, Void, AccessToken> dataCallbackHandler) {
		new MAsyncTask<Void, Void, AccessToken>(dataCallbackHandler, mContext) {

			@Override
			protected AccessToken doBackground(Void... params) {
				OauthProvider oauthProvider = BaseProviderFactory.getOauthProvider(mContext);
				AccessToken accessToken = oauthProvider.refresh(refreshToken, BaseConfiguration.getAuthHost(mContext));
				// Overwrites the kept token with the refreshed one; nothing in this method catches
				// exceptions from refresh.
				AccessTokenKeeper.keep(mContext, accessToken);
				return accessToken;
			}

		}.execute();

	}

}
