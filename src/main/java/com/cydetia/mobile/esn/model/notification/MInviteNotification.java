/*
 * Holds one invitation or request that the user can act on, as a serializable bean. Unlike most
 * beans here, inviteType and isDeal are primitive ints, so they read 0 when never set rather than
 * null. The value 0 is none of the listed invite types, and it is not the handled flag 1.
 * dealResult stays a String and is compared with equals against its text codes. groupID names the
 * group, while communityID is carried separately.
 */
package com.cydetia.mobile.esn.model.notification;

import java.io.Serializable;

/**
 * An invitation or request to handle. inviteType: 1 = group invite, 3 = request to join my group,
 * 4 = request to quit, 14 = community invite. isDeal 1 = handled; dealResult "3002" refused,
 * "3003" ignored, else agreed.
 */
public class MInviteNotification implements Serializable {

	private static final long serialVersionUID = 1L;

	private String inviteNotificationID;
	private String invitePersonID;
	private String invitePersonName;
	private String notificationTime;
	/**
	 * An int compared directly with ==, for example inviteType == 3 for a request to join the
	 * user's group. An entry that was never set reads 0 and matches no listed type.
	 */
	private int inviteType;
	private String groupID;
	/** The group (or community for type 14) name. */
	private String groupName;
	private String inviteContent;
	/**
	 * An entry that was never marked handled reads 0 here; dealResult only carries a meaning once
	 * this value is 1.
	 */
	private int isDeal;
	/**
	 * Under the class rule, any code other than "3002" or "3003" counts as agreed, including null,
	 * so a handled entry without a result reads as agreed.
	 */
	private String dealResult;
	private String communityID;

	public String getInviteNotificationID() {
		return inviteNotificationID;
	}

	public void setInviteNotificationID(String inviteNotificationID) {
		this.inviteNotificationID = inviteNotificationID;
	}

	public String getInvitePersonID() {
		return invitePersonID;
	}

	public void setInvitePersonID(String invitePersonID) {
		this.invitePersonID = invitePersonID;
	}

	public String getInvitePersonName() {
		return invitePersonName;
	}

	public void setInvitePersonName(String invitePersonName) {
		this.invitePersonName = invitePersonName;
	}

	public String getNotificationTime() {
		return notificationTime;
	}

	public void setNotificationTime(String notificationTime) {
		this.notificationTime = notificationTime;
	}

	public int getInviteType() {
		return inviteType;
	}

	public void setInviteType(int inviteType) {
		this.inviteType = inviteType;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getInviteContent() {
		return inviteContent;
	}

	public void setInviteContent(String inviteContent) {
		this.inviteContent = inviteContent;
	}

	public int getIsDeal() {
		return isDeal;
	}

	public void setIsDeal(int isDeal) {
		this.isDeal = isDeal;
	}

	public String getDealResult() {
		return dealResult;
	}

	public void setDealResult(String dealResult) {
		this.dealResult = dealResult;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}
}
