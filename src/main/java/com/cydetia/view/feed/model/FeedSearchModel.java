/*
 * Holds one search-history entry as a serializable bean. The three-argument constructor fills only
 * the fields that identify the row, and count and time are set afterwards through setters.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * A feed search the user made: its text, how often it was searched, and when last (millis as
 * text). One row per uid + communityID + searchText.
 */
public class FeedSearchModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until set_id is called, since neither constructor assigns it.
	 */
	private Integer _id;
	private String uid;
	private String communityID;
	private String searchText;
	/**
	 * Starts at 0, so an entry built by either constructor has a count of zero rather than null.
	 * getCount can still return null after setCount(null).
	 */
	private Integer count = 0;
	private String time;

	public FeedSearchModel() {
	}

	public FeedSearchModel(String uid, String communityID, String searchText) {
		this.uid = uid;
		this.communityID = communityID;
		this.searchText = searchText;
	}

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

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
