package com.cydetia.view.feed.provider;

import com.cydetia.view.feed.model.MFeedDB;

import java.util.List;

/**
 * The local copies of feeds (one JSON row per user, community and feed).
 */
public interface FeedDBProvider {

	/** The current user's row for the feed, or null. */
	MFeedDB find(String feedID, String communityID);

	/** Deletes the current user's row for the feed. */
	void remove(String feedID, String communityID);

	void insertFeedList(String communityID, List<MFeedDB> feedList);

	/** Rewrites the JSON of the row with the same user, community and feed; false if there is none. */
	boolean updateFeed(MFeedDB feedDB);

	void deleteFeed(MFeedDB feedDB);

	/** Deletes the community's rows that no relation of the current user points at any more. */
	void clearRelation(String communityID);
}
