/*
 * Holds one blog article as a plain serializable bean: who wrote it and when, whom it is published
 * to, and the title, summary, picture and link a list or page needs. Every field is a String with
 * a plain getter and setter and no checks, so any value may be null.
 */
package com.cydetia.mobile.esn.model.blog;

import java.io.Serializable;

/**
 * A blog article. rangeType "1" = the persons in toPersonIDs/toPersonNames (";"-separated), "2" = the
 * group toGroupID, else public; empty = no scope shown.
 */
public class MBlog implements Serializable {

	/**
	 * A fixed serialVersionUID lets serialized instances still be read after compatible changes to
	 * the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String blogID;
	private String feedID;
	private String personID;
	private String personName;
	/**
	 * tagNames is kept as one string; this class does not split it.
	 */
	private String tagNames;
	/**
	 * publishTime is stored as text; nothing here parses it.
	 */
	private String publishTime;
	private String rangeType;
	/**
	 * toPersonIDs and toPersonNames are single strings. Splitting them is left to callers, and
	 * nothing here keeps the two lists the same length.
	 */
	private String toPersonIDs;
	private String toPersonNames;
	private String toGroupID;
	private String toGroupName;
	private String title;
	private String summary;
	private String picID;
	private String blogUrl;

	public String getBlogID() {
		return blogID;
	}

	public void setBlogID(String blogID) {
		this.blogID = blogID;
	}

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getTagNames() {
		return tagNames;
	}

	public void setTagNames(String tagNames) {
		this.tagNames = tagNames;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getRangeType() {
		return rangeType;
	}

	public void setRangeType(String rangeType) {
		this.rangeType = rangeType;
	}

	public String getToPersonIDs() {
		return toPersonIDs;
	}

	public void setToPersonIDs(String toPersonIDs) {
		this.toPersonIDs = toPersonIDs;
	}

	public String getToPersonNames() {
		return toPersonNames;
	}

	public void setToPersonNames(String toPersonNames) {
		this.toPersonNames = toPersonNames;
	}

	public String getToGroupID() {
		return toGroupID;
	}

	public void setToGroupID(String toGroupID) {
		this.toGroupID = toGroupID;
	}

	public String getToGroupName() {
		return toGroupName;
	}

	public void setToGroupName(String toGroupName) {
		this.toGroupName = toGroupName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getPicID() {
		return picID;
	}

	public void setPicID(String picID) {
		this.picID = picID;
	}

	public String getBlogUrl() {
		return blogUrl;
	}

	public void setBlogUrl(String blogUrl) {
		this.blogUrl = blogUrl;
	}
}
