/*
 * Implements the read-mark calls by extending HttpApi and using its post and get directly. Both
 * methods build a parameter map through FeedProviderHttpImpl.put, which drops null values and
 * empty strings.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.provider.HttpApi;
import com.cydetia.view.feed.provider.FeedActionProvider;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Read marks on the server: marking a feed read and listing its readers.
 */
public class FeedActionProviderHttpImpl extends HttpApi implements FeedActionProvider {

	public FeedActionProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public void setFeedRead(String feedID, String communityID) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		FeedProviderHttpImpl.put(param, "feedID", feedID);
		FeedProviderHttpImpl.put(param, "communityID", communityID);
		// No result type is passed and nothing is returned, so the only sign of failure is an
		// AppException.
		post(R.string.feed_read_add, param);
	}

	@Override
	public MPageObject<MActionPerson> listReadPerson(String feedID, String communityID, int page, int count)
			throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		FeedProviderHttpImpl.put(param, "feedID", feedID);
		FeedProviderHttpImpl.put(param, "communityID", communityID);
		// Put directly rather than through put because ints are autoboxed and never null, so page
		// and count are always sent, even when 0.
		param.put("page", page);
		param.put("count", count);
		// An anonymous TypeToken subclass keeps the generic MPageObject<MActionPerson> type, so
		// the reply decodes with its element type. A new one is built on each call.
		return get(R.string.feed_read_person, param, new TypeToken<MPageObject<MActionPerson>>() {
		}.getType());
	}
}
