package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

/**
 * A topic (tag) feeds can carry, with how many feeds use it.
 */
public class MTopic implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tagID;
	private String tagName;
	private Integer feedNum;

	public String getTagID() {
		return tagID;
	}

	public void setTagID(String tagID) {
		this.tagID = tagID;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public Integer getFeedNum() {
		return feedNum;
	}

	public void setFeedNum(Integer feedNum) {
		this.feedNum = feedNum;
	}
}
