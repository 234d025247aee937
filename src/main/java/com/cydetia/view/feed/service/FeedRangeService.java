/*
 * Declares reading and replacing the audience that can see a feed. Both methods hand an MFeedRange
 * to a DefaultDataCallbackHandler.
 */
package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MFeedRange;

/**
 * Who a feed is visible to.
 */
public interface FeedRangeService {

	void updateFeedRange(String feedID, String communityID, MFeedRange range,
			DefaultDataCallbackHandler<Void, Void, MFeedRange> handler);

	void getFeedRange(String feedID, String communityID, DefaultDataCallbackHandler<Void, Void, MFeedRange> handler);
}
