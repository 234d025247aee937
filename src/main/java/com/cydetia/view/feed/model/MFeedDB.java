/*
 * Carries one row of the local feed cache as a plain serializable bean with only getters and
 * setters. FeedDBProviderImpl writes these rows and builds them when reading back.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * A cached feed: the feed's JSON for user uid in community communityID.
 */
public class MFeedDB implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * FeedDBProviderImpl.find fills only uid, communityID, feedID and feedJson, so _id stays null
	 * on rows read back through it.
	 */
	private Integer _id;
	private String uid;
	private String communityID;
	private String feedID;
	private String feedJson;

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getFeedJson() {
		return feedJson;
	}

	public void setFeedJson(String feedJson) {
		this.feedJson = feedJson;
	}
}
