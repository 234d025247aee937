/*
 * Plain serializable holder for the two IDs a page's JS feed call names; both start null and
 * nothing here checks or fills them beyond the setters.
 */
package com.cydetia.view.common.webview.model.js;

import java.io.Serializable;

/** The feed a page's JS call is about, e.g. {"feedID":"f1","communityID":"c1"}. */
public class JSFeedParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String feedID;
	private String communityID;

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}
}
