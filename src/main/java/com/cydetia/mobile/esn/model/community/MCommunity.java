/*
 * A serializable community bean holding ID, name, logo and invite flag, with plain getters and
 * setters.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * A community. invite 1 = members may invite others.
 */
public class MCommunity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String communityID;
	private String communityName;
	private String logo;
	/**
	 * invite is boxed, so an absent value stays null. Unboxing it without a null check throws
	 * NullPointerException.
	 */
	private Integer invite;

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public Integer getInvite() {
		return invite;
	}

	public void setInvite(Integer invite) {
		this.invite = invite;
	}
}
