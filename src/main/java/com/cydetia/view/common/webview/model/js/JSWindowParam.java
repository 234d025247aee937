package com.cydetia.view.common.webview.model.js;

import java.io.Serializable;

/**
 * Argument of the window calls a page makes: closeWindow {"resultCode":n}, openUrl {"url":u},
 * setTitle {"title":t}; any of them may name a JS "callback" for the answer.
 */
public class JSWindowParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer resultCode;
	private String url;
	private String title;
	private String callback;

	public Integer getResultCode() {
		return resultCode;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getCallback() {
		return callback;
	}
}
