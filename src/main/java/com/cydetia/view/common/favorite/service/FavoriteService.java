/*
 * Adds feeds to or removes them from the user's favourites through one shared request. add and
 * cancel differ only in the endpoint resource. request packs the feed ID, type and community ID,
 * then posts them from an MAsyncTask whose Integer result goes to the handler.
 */
package com.cydetia.view.common.favorite.service;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.provider.HttpApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds things to and takes them out of the current user's favourites on the server. type "1" is a
 * feed. The handler gets the number of users who now keep it.
 */
public class FavoriteService extends BaseService {

	public FavoriteService(Context context) {
		super(context);
	}

	public void add(MFeed feed, String type, String communityID,
			DataCallbackHandler<Void, Void, Integer> handler) {
		// The endpoint is given as a string resource ID, which HttpApi.post receives.
		request(R.string.favorite_create, feed, type, communityID, handler);
	}

	public void cancel(MFeed feed, String type, String communityID,
			DataCallbackHandler<Void, Void, Integer> handler) {
		request(R.string.favorite_destroy, feed, type, communityID, handler);
	}

	private void request(final int url, MFeed feed, String type, String communityID,
			DataCallbackHandler<Void, Void, Integer> handler) {
		final Map<String, Object> param = new HashMap<String, Object>();
		// A null feed still builds the map, with a null objID, so the failure happens in the
		// background task.
		param.put("objID", feed == null ? null : feed.getFeedID());
		param.put("type", type);
		param.put("communityID", communityID);
		new MAsyncTask<Void, Void, Integer>(handler, mContext) {
			@Override
			protected Integer doBackground(Void... params) {
				// A missing feed ID is raised as an e1002 AppException inside the task, so no
				// request is sent.
				if (param.get("objID") == null) {
					throw new AppException(ErrorCode.e1002.code(), "no feed");
				}
				// The server's answer is parsed as an Integer and becomes the handler's result.
				return new HttpApi(mContext).post(url, param, Integer.class);
			}
		}.execute();
	}
}
