package com.cydetia.view.feed.provider;

import com.cydetia.view.feed.model.FeedSearchModel;

import java.util.List;

/**
 * The feed search history, one row per distinct text per user and community.
 */
public interface FeedSearchProvider {

	/** Newest first. */
	List<FeedSearchModel> getSearchHistory(String uid, String communityID);

	void delAllHistory(String uid, String communityID);

	void delOneHistory(String _id);

	/** The row with exactly this text, or null. */
	FeedSearchModel getSearchHistoryByContent(String uid, String communityID, String searchText);

	void updateSearchCountAndTime(Integer _id, int count, String millis);

	void insertOneSearchRecord(FeedSearchModel model);
}
