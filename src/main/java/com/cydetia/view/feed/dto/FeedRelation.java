package com.cydetia.view.feed.dto;

import java.io.Serializable;

/**
 * A row of the feed-list cache: feed feedID is at position seq of list type (e.g. "allMessage") for
 * user uID in community cID.
 */
public class FeedRelation implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer _id;
	private String cID;
	private String uID;
	private String feedID;
	private int seq;
	private String type;

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public String getcID() {
		return cID;
	}

	public void setcID(String cID) {
		this.cID = cID;
	}

	public String getuID() {
		return uID;
	}

	public void setuID(String uID) {
		this.uID = uID;
	}

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
