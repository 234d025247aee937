package com.cydetia.view.app.provider;

/**
 * The local read state of the received topics of a community: when the whole timeline was last
 * read, and per topic (tag) its unread count and the time it was last read.
 */
public interface TopicReceiveProvider {

	/** The whole timeline was read up to queryTime. */
	void updateUnreadTime(String communityID, String queryTime);

	/** The topic has count unread feeds as of queryTime (0 after reading it). */
	void updateUnreadCount(String communityID, String tagID, int count, String queryTime);

	/** When the whole timeline was last read, or null. */
	String getUnreadTime(String communityID);

	/** The topic's unread count (0 if unknown). */
	int getUnreadCount(String communityID, String tagID);

	/** When the topic was last read, or null. */
	String getQueryTime(String communityID, String tagID);
}
