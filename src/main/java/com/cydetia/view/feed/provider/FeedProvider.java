/*
 * Declares the blocking server reads for feeds: one feed by ID, a timeline page and a search page.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;

/**
 * Feeds from the server; blocking, errors as AppException.
 */
public interface FeedProvider {

	MFeed find(String feedID, String communityID) throws AppException;

	/**
	 * Any of the filter arguments may be null. FeedProviderHttpImpl leaves null or empty ones out
	 * of the request, so only the given filters narrow the timeline.
	 */
	MPageObject<MFeed> findTimelineFeed(String communityID, Integer page, Integer count, String sinceTime,
			String maxTime, String groupID, String attentionCategoryID, String tagID, String tagName) throws AppException;

	/**
	 * content is the search text.
	 */
	MPageObject<MFeed> getSearchFeed(Integer page, Integer count, String communityID, String content) throws AppException;
}
