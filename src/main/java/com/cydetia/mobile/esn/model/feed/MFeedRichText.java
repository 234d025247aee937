/*
 * Holds the four article values of a rich text feed as strings, each read and written unchanged
 * with no checks. MFeed keeps one of these in its text field, and all four values start null.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * The article part of a rich text feed (infoType "13"): title, summary, cover picture and page
 * template.
 */
public class MFeedRichText implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String summary;
	private String coverPicID;
	/**
	 * coverPicID and templateID are stored as IDs only; this class holds neither the picture nor
	 * the template itself.
	 */
	private String templateID;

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

	public String getCoverPicID() {
		return coverPicID;
	}

	public void setCoverPicID(String coverPicID) {
		this.coverPicID = coverPicID;
	}

	public String getTemplateID() {
		return templateID;
	}

	public void setTemplateID(String templateID) {
		this.templateID = templateID;
	}
}
