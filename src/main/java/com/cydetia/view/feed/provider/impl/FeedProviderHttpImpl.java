/*
 * Implements FeedProvider on top of HttpApi. Each method copies its arguments into a fresh map
 * through put, which leaves out nulls and empty strings. It then calls the inherited get with the
 * endpoint's string resource and the type to decode. FEED_PAGE and put are also used by
 * FavouriteService and the other HTTP providers, so changing either one changes their requests
 * too.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.provider.HttpApi;
import com.cydetia.view.feed.provider.FeedProvider;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Feeds from the server: one feed, the timeline (optionally of a group or a topic), the search.
 * Empty arguments are left out of the query.
 */
public class FeedProviderHttpImpl extends HttpApi implements FeedProvider {

	/**
	 * Built once through an anonymous TypeToken subclass, so the generic MPageObject<MFeed> type
	 * survives erasure and replies decode as pages of MFeed.
	 */
	public static final Type FEED_PAGE = new TypeToken<MPageObject<MFeed>>() {
	}.getType();

	public FeedProviderHttpImpl(Context context) {
		super(context);
	}

	/**
	 * Drops null and zero-length strings but keeps every other value. For example, a page of 0 or
	 * a tagName of " " is sent, while a tagName of "" is not.
	 */
	static void put(Map<String, Object> map, String key, Object value) {
		if (value != null && !(value instanceof String && ((String) value).length() == 0)) {
			map.put(key, value);
		}
	}

	@Override
	public MFeed find(String feedID, String communityID) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		put(param, "feedID", feedID);
		put(param, "communityID", communityID);
		return get(R.string.feed_show, param, MFeed.class);
	}

	@Override
	public MPageObject<MFeed> findTimelineFeed(String communityID, Integer page, Integer count, String sinceTime,
			String maxTime, String groupID, String attentionCategoryID, String tagID, String tagName)
			throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		put(param, "communityID", communityID);
		// page and count are Integer objects, so passing null leaves them out of the query
		// entirely.
		put(param, "page", page);
		put(param, "count", count);
		put(param, "sinceTime", sinceTime);
		put(param, "maxTime", maxTime);
		put(param, "groupID", groupID);
		put(param, "attentionCategoryID", attentionCategoryID);
		put(param, "tagID", tagID);
		put(param, "tagName", tagName);
		return get(R.string.home_timeline, param, FEED_PAGE);
	}

	@Override
	public MPageObject<MFeed> getSearchFeed(Integer page, Integer count, String communityID, String content)
			throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		// Filtering is the same as in the timeline call, so a null or empty content sends no
		// content parameter.
		put(param, "communityID", communityID);
		put(param, "page", page);
		put(param, "count", count);
		put(param, "content", content);
		return get(R.string.feed_search, param, FEED_PAGE);
	}
}
