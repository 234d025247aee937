package com.cydetia.view.feed.provider;

import com.cydetia.view.feed.dto.FeedRelation;

import java.util.List;

/**
 * Ordered lists of cached feeds (by type, e.g. "allMessage") for the current user.
 */
public interface FeedRelationProvider {

	/** The list's relations in seq order, or null if the list was never saved. */
	List<FeedRelation> findFeedByType(String communityID, String type);

	void clearRelationByFeedID(String communityID, String feedID);

	/** Replaces the whole list of that type. */
	void deleteAndSave(String communityID, String type, List<FeedRelation> relations);
}
