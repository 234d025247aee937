/*
 * Declares two blocking server calls on a feed's read state. Both report failure as AppException.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;

/**
 * Read marks of feeds on the server.
 */
public interface FeedActionProvider {

	void setFeedRead(String feedID, String communityID) throws AppException;

	/**
	 * Returns one page of the persons who read the feed. page and count are primitive ints, so the
	 * implementation always sends both.
	 */
	MPageObject<MActionPerson> listReadPerson(String feedID, String communityID, int page, int count) throws AppException;
}
