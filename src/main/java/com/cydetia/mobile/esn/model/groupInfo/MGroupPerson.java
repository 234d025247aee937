/*
 * Holds one group member as five strings, each read and written unchanged.
 */
package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * A member of a group. isAdmin "1005" = owner; groupRoles holding 1001..1004 = admin.
 */
public class MGroupPerson implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pID;
	private String pName;
	private String pos;
	/**
	 * isAdmin and groupRoles are text, so codes such as "1005" are compared with equals. Checking
	 * for the 1001..1004 admin range first needs the groupRoles text to be split or parsed.
	 */
	private String isAdmin;
	private String groupRoles;

	public String getpID() {
		return pID;
	}

	public void setpID(String pID) {
		this.pID = pID;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getGroupRoles() {
		return groupRoles;
	}

	public void setGroupRoles(String groupRoles) {
		this.groupRoles = groupRoles;
	}
}
