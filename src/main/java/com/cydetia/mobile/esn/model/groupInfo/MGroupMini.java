/*
 * Holds the lighter group view used in the hot-group list: the same ID, name, counts, description
 * and logo fields as MGroup, without owner, status, join type or the user's relation. Every field
 * starts null.
 */
package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * A group in the hot-group list.
 */
public class MGroupMini implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gID;
	private String gName;
	/**
	 * The counts are boxed and are null when never set, so unboxing one into an int throws
	 * NullPointerException.
	 */
	private Integer personNum;
	private Integer feedNum;
	private String desc;
	private String logo;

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
}
