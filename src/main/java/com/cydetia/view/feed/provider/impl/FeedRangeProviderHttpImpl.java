/*
 * Reads and writes a feed's audience through HttpApi. The ID parameters go through
 * FeedProviderHttpImpl.put, so null or empty IDs are left out. The update posts the range as JSON
 * text and decodes the reply as MFeedRange. The read uses get with the same two IDs.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.provider.HttpApi;
import com.cydetia.view.feed.provider.FeedRangeProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * A feed's audience on the server; the new range goes out as its JSON.
 */
public class FeedRangeProviderHttpImpl extends HttpApi implements FeedRangeProvider {

	public FeedRangeProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public MFeedRange updateFeedRange(String feedID, String communityID, MFeedRange range) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		FeedProviderHttpImpl.put(param, "feedID", feedID);
		FeedProviderHttpImpl.put(param, "communityID", communityID);
		// Put directly rather than through put, so a null range still adds the range key, with a
		// null value, instead of dropping it.
		param.put("range", range == null ? null : JSONUtil.toJSON(range));
		return post(R.string.feed_update_range, param, MFeedRange.class);
	}

	@Override
	public MFeedRange getFeedRange(String feedID, String communityID) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		FeedProviderHttpImpl.put(param, "feedID", feedID);
		FeedProviderHttpImpl.put(param, "communityID", communityID);
		// Nothing is cached here, so each call makes a fresh server request.
		return get(R.string.feed_range, param, MFeedRange.class);
	}
}
