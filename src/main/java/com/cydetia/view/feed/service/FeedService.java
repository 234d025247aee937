package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.FeedSearchModel;

import java.util.List;

/**
 * Feeds for the screens: the timeline and search from the server, the local cache of the
 * timeline's first page ("allMessage"), single cached feeds, and the search history.
 */
public interface FeedService {

	/** The cached feed, else the server's. */
	void getFeed(String feedID, String communityID, DefaultDataCallbackHandler<Void, Void, MFeed> handler);

	/** One page of the timeline; a returned query time marks the topics as read up to it. */
	void findTimelineFeed(String communityID, Integer page, Integer count, String sinceTime, String maxTime,
			String groupID, String attentionCategoryID, String tagID, String tagName,
			DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler);

	/** The cached timeline in its order; null when nothing was cached. */
	void listAllMessageInDB(String communityID, DataCallbackHandler<Void, Void, List<MFeed>> handler);

	/** Replaces the cached timeline with these feeds. */
	void insertAllMessageToDB(String communityID, List<MFeed> feedList, DataCallbackHandler<Void, Void, Boolean> handler);

	/** Rewrites the cached copy of the feed (on the calling thread). */
	void updateFeed(String communityID, MFeed mFeed);

	/** Adds increaseCount to the cached feed's comment count (on the calling thread). */
	void updateFeedCommentCount(String communityID, String feedID, int increaseCount);

	/** Drops the feed from the cache (on the calling thread). */
	void removeFeed(String communityID, String feedID);

	void getSearchHistory(String uid, String communityID, DataCallbackHandler<Void, Void, List<FeedSearchModel>> handler);

	void delAllHistory(String uid, String communityID, DataCallbackHandler<Void, Void, Void> handler);

	void delOneHistory(String _id, DataCallbackHandler<Void, Void, Void> handler);

	/** Stores a search text; a repeated text only gets its count and time bumped. */
	void insertOneSearchRecord(FeedSearchModel model, DataCallbackHandler<Void, Void, Void> handler);

	void updateSearchCount(Integer _id, Integer count, DataCallbackHandler<Void, Void, Void> handler);

	/** One page of the feeds whose text holds content. */
	void getSearchFeed(Integer page, Integer count, String communityID, String content,
			DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler);
}
