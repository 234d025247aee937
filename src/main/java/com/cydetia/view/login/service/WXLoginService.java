package com.cydetia.view.login.service;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;
import com.cydetia.view.login.provider.WXLoginProvider;

/**
 * Binds the logged-in account to WeChat and unbinds it, off the main thread; the answer goes to
 * the handler on the main thread.
 */
public class WXLoginService extends BaseService {

	public WXLoginService(Context context) {
		super(context);
	}

	/** Binds the WeChat user of the authorisation code; MReturnObject{success, message = nickname, failType}. */
	public void bindWX(final String code, DataCallbackHandler<Void, Void, MReturnObject> handler) {
		new MAsyncTask<Void, Void, MReturnObject>(handler, mContext) {
			@Override
			protected MReturnObject doBackground(Void... params) {
				return new WXLoginProvider(mContext).bind(code);
			}
		}.execute();
	}

	/** Unbinds the WeChat account of that user name; message "0" means the user must log in again. */
	public void unBindWX(final String username, DataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>> handler) {
		new MAsyncTask<Void, Void, MReturnWXUser<WXUserInfo>>(handler, mContext) {
			@Override
			protected MReturnWXUser<WXUserInfo> doBackground(Void... params) {
				return new WXLoginProvider(mContext).unbind(username);
			}
		}.execute();
	}
}
