package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;

/**
 * Who has read a feed.
 */
public interface FeedActionService {

	/** Marks the feed as read by the current user. */
	void setFeedRead(String feedID, String communityID, DefaultDataCallbackHandler<Void, Void, Void> handler);

	/** One page of the persons who read the feed. */
	void getFeedReadPerson(String feedID, String communityID, int page, int count,
			DefaultDataCallbackHandler<Void, Void, MPageObject<MActionPerson>> handler);
}
