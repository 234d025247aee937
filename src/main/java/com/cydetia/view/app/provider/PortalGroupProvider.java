package com.cydetia.view.app.provider;

/**
 * The local state of the groups shown on the portal: when each group's feeds were last read, its
 * unread count and its newest feed (author and title).
 */
public interface PortalGroupProvider {

	/**
	 * Stores the group's state; a null unreadCount keeps the stored count, null texts keep the
	 * stored ones.
	 */
	void updateGroup(String communityID, String groupID, String lastTime, Integer unreadCount, String owner,
			String title);

	/** When the group's feeds were last read, or null. */
	String getLastTime(String communityID, String groupID);

	/** The group's unread count (0 if unknown). */
	int getUnreadCount(String communityID, String groupID);
}
