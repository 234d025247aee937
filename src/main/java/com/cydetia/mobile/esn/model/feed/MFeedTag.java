package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * The topic tag of a feed: its name and logo (an icon-font name).
 */
public class MFeedTag implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tagID;
	private String name;
	private String logo;

	public String getTagID() {
		return tagID;
	}

	public void setTagID(String tagID) {
		this.tagID = tagID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
