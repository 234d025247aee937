package com.cydetia.view.other.model;

import java.io.Serializable;

/**
 * A "recent" notification as the local table keeps it: its kind (noticeType) and the JSON of the
 * item (an MComment, MFeed, MInviteNotification or MNotification, by kind).
 * noticeType: NOTICE_* below; for an MNotification its notificationType (e.g. 11 = person upgrade).
 */
public class NotificationBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer _id;
	public String uid;
	public String communityID;
	public int noticeType;
	/** The item's own ID; with noticeType it identifies the row. */
	public String notificationID;
	public String notificationTime;
	/** Whether the user has opened it (set by the recent list). */
	public boolean read;
	public String notificationJson;

	public static final int NOTICE_COMMENT = 1;
	public static final int NOTICE_PRAISE = 2;
	public static final int NOTICE_AT_FEED = 3;
	public static final int NOTICE_AT_COMMENT = 4;
	public static final int NOTICE_INVITE = 5;
	public static final int NOTICE_SERVICE_PUSH = 6;
	public static final int NOTICE_PERSON_UPGRADE = 11;

	public NotificationBean() {
	}

	public NotificationBean(int noticeType, String notificationID, String notificationTime, String notificationJson) {
		this.noticeType = noticeType;
		this.notificationID = notificationID;
		this.notificationTime = notificationTime;
		this.notificationJson = notificationJson;
	}

	public String getNotificationJson() {
		return notificationJson;
	}
}
