package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * A web link (e.g. a form) attached to a feed: its title and address.
 */
public class MFeedWeb implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
