package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.feed.MFeedRange;

/**
 * A feed's audience on the server.
 */
public interface FeedRangeProvider {

	/** Stores the new audience (author only); returns it as the server keeps it. */
	MFeedRange updateFeedRange(String feedID, String communityID, MFeedRange range) throws AppException;

	MFeedRange getFeedRange(String feedID, String communityID) throws AppException;
}
