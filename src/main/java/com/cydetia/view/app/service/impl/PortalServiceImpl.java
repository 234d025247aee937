package com.cydetia.view.app.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.app.service.PortalService;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.provider.HttpApi;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.HashMap;
import java.util.Map;

public class PortalServiceImpl extends BaseService implements PortalService {

	public PortalServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void forward(String pageID, String pageType, String shareType, boolean preview,
			DataCallbackHandler<Void, Void, Boolean> handler) {
		final Map<String, Object> param = new HashMap<String, Object>();
		param.put("communityID", DJCacheUtil.readCommunityID());
		param.put("pageID", pageID);
		param.put("pageType", pageType);
		param.put("shareType", shareType);
		param.put("preview", preview);
		new MAsyncTask<Void, Void, Boolean>(handler, mContext) {
			@Override
			protected Boolean doBackground(Void... params) {
				return new HttpApi(mContext).post(R.string.portal_forward, param, Boolean.class);
			}
		}.execute();
	}
}
