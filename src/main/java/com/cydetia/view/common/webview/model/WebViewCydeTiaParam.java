package com.cydetia.view.common.webview.model;

import java.io.Serializable;

/**
 * The app parameters a web page carries as JSON in its element named "cydetiaAppParamJson":
 * which portal page it is, its kind, and whether it is only a preview. A share of the page
 * reports them to the forward service.
 */
public class WebViewCydeTiaParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pageID;
	private String pageType;
	private boolean preview;

	public String getPageID() {
		return pageID;
	}

	public void setPageID(String pageID) {
		this.pageID = pageID;
	}

	public String getPageType() {
		return pageType;
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	public boolean isPreview() {
		return preview;
	}

	public void setPreview(boolean preview) {
		this.preview = preview;
	}
}
