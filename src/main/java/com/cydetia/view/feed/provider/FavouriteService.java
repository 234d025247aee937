package com.cydetia.view.feed.provider;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.provider.CallbackTask;
import com.cydetia.view.common.provider.HttpApi;
import com.cydetia.view.feed.provider.impl.FeedProviderHttpImpl;
import com.cydetia.view.main.callback.IDataCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The current user's favourite feeds on the server, answered through an IDataCallback.
 */
public class FavouriteService {

	private final HttpApi api;

	public FavouriteService(Context context) {
		this.api = new HttpApi(context);
	}

	/**
	 * One page of the favourite feeds, latest favourite first; type narrows them to feed types
	 * ("1,3,5,11,13"). The callback gets an MPageObject of MFeed.
	 */
	public void getFavoriteFeeds(String accessToken, String communityID, String page, String pageSize, String type,
			IDataCallback callback) {
		final Map<String, Object> param = new HashMap<String, Object>();
		if (accessToken != null && accessToken.length() > 0) {
			param.put("access_token", accessToken);
		}
		if (communityID != null) {
			param.put("communityID", communityID);
		}
		param.put("page", page);
		param.put("count", pageSize);
		if (type != null && type.length() > 0) {
			param.put("type", type);
		}
		CallbackTask.run(callback, new CallbackTask.Request() {
			@Override
			public Object run() throws AppException {
				return api.get(R.string.favorite_feed_show, param, FeedProviderHttpImpl.FEED_PAGE);
			}
		});
	}
}
