package com.cydetia.view.common.webview.model.js;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An answer from the app to a page: the page's JS function to call and the data (JSON text) to
 * pass to it. Its string form is the "javascript:" URL that makes the call, e.g.
 * javascript:onUser("{\"personID\":\"p1\"}");
 */
public class JSReturnParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String callback;
	private String data;

	public JSReturnParam() {
	}

	public JSReturnParam(String callback, String data) {
		this.callback = callback;
		this.data = data;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/** True when there is no function to call. */
	public boolean isEmpty() {
		return callback == null || callback.trim().length() == 0;
	}

	@Override
	public String toString() {
		if (isEmpty()) {
			return "";
		}
		// JSONObject.quote gives a JS string literal with quotes and escapes.
		return "javascript:" + callback.trim() + "(" + JSONObject.quote(data == null ? "" : data) + ");";
	}
}
