package com.cydetia.mobile.esn.model.notification;

import java.io.Serializable;

/**
 * A notification in the @me and system lists. notificationType: 11 = person upgrade, 12 = system
 * message in HTML, 13 = system message (subtype 199: JSON {title, content, linkUrl}; 26: form);
 * subNotificationType picks the receipt/payment kinds (27, 28, 33, 34, 60-69). For @me notices the
 * content is the JSON of the feed (MFeed) or comment (MComment) that mentions the user.
 */
public class MNotification implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_FOLLOW = 10;
	public static final int TYPE_PERSON_UPGRADE = 11;
	public static final int TYPE_SYSTEM_HTML = 12;
	public static final int TYPE_SYSTEM = 13;
	public static final int TYPE_AT_FEED = 14;
	public static final int TYPE_AT_COMMENT = 15;

	private String notificationID;
	private Integer notificationType;
	private Integer subNotificationType;
	private String notificationTime;
	private String notificationContent;
	/** A link or order ID the row opens. */
	private String href;
	/** The person who caused it (e.g. a new follower). */
	private String personID;
	private String communityID;

	public String getNotificationID() {
		return notificationID;
	}

	public void setNotificationID(String notificationID) {
		this.notificationID = notificationID;
	}

	public Integer getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(Integer notificationType) {
		this.notificationType = notificationType;
	}

	public Integer getSubNotificationType() {
		return subNotificationType;
	}

	public void setSubNotificationType(Integer subNotificationType) {
		this.subNotificationType = subNotificationType;
	}

	public String getNotificationTime() {
		return notificationTime;
	}

	public void setNotificationTime(String notificationTime) {
		this.notificationTime = notificationTime;
	}

	public String getNotificationContent() {
		return notificationContent;
	}

	public void setNotificationContent(String notificationContent) {
		this.notificationContent = notificationContent;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}
}
