/*
 * Holds one group and the current user's relation to it, as a serializable bean of strings and
 * boxed integers. The public int constants name the codes that status, userStatus and joinType
 * carry, so callers can compare against names rather than bare numbers. Every field starts null,
 * and the getters return each field unchanged.
 */
package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * A group. status 32 = closed. userStatus (the current user's): 1008 applying, 1009 member,
 * 1010 owner. joinType 25 = public (join directly), else apply.
 */
public class MGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These constants are ints while the fields are Integer.
	 * Integer.valueOf(MGroup.STATUS_CLOSED).equals(getStatus()) handles a null status, but
	 * getStatus() == STATUS_CLOSED unboxes the field and throws NullPointerException when it is
	 * null.
	 */
	public static final int STATUS_CLOSED = 32;
	public static final int USER_STATUS_APPLYING = 1008;
	public static final int USER_STATUS_MEMBER = 1009;
	public static final int USER_STATUS_OWNER = 1010;
	public static final int JOIN_TYPE_PUBLIC = 25;

	private String gID;
	private String gName;
	private String ownerID;
	private String ownerName;
	/** "yyyy-MM-dd HH:mm:ss". */
	private String createTime;
	private String desc;
	private String logo;
	/**
	 * The counts are boxed and may be null when they were never set; unboxing a null count into an
	 * int throws NullPointerException.
	 */
	private Integer personNum;
	private Integer feedNum;
	private Integer status;
	private Integer userStatus;
	private Integer joinType;

	public String getgID() {
		return gID;
	}

	public void setgID(String gID) {
		this.gID = gID;
	}

	public String getgName() {
		return gName;
	}

	public void setgName(String gName) {
		this.gName = gName;
	}

	public String getOwnerID() {
		return ownerID;
	}

	public void setOwnerID(String ownerID) {
		this.ownerID = ownerID;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public Integer getPersonNum() {
		return personNum;
	}

	public void setPersonNum(Integer personNum) {
		this.personNum = personNum;
	}

	public Integer getFeedNum() {
		return feedNum;
	}

	public void setFeedNum(Integer feedNum) {
		this.feedNum = feedNum;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(Integer userStatus) {
		this.userStatus = userStatus;
	}

	public Integer getJoinType() {
		return joinType;
	}

	public void setJoinType(Integer joinType) {
		this.joinType = joinType;
	}
}
