package com.cydetia.view.login.provider;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.baosws.R;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Blocking calls binding the logged-in account to a WeChat user and undoing it. The endpoint paths
 * are the values of the strings wechat_bind and wechat_unbind.
 */
public class WXLoginProvider extends BaseHttpProvider {

	public WXLoginProvider(Context context) {
		super(context);
	}

	/** code: the authorisation code WeChat gave. */
	public MReturnObject bind(String code) throws AppException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("code", code);
		String json = requestPost(url(R.string.wechat_bind), param);
		return JSONUtil.parseJSON(json, MReturnObject.class);
	}

	/** username: the bound WeChat account's user name, as the account list gives it. */
	@SuppressWarnings("unchecked")
	public MReturnWXUser<WXUserInfo> unbind(String username) throws AppException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("username", username);
		String json = requestPost(url(R.string.wechat_unbind), param);
		return (MReturnWXUser<WXUserInfo>) JSONUtil.parseJSON(json, new TypeToken<MReturnWXUser<WXUserInfo>>() {
		}.getType());
	}

	private String url(int pathId) {
		return BaseConfiguration.getServerHost(mContext) + mContext.getString(pathId);
	}
}
