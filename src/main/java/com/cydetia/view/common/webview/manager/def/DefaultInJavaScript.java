package com.cydetia.view.common.webview.manager.def;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * The "injs" bridge: after a page has loaded, the app's own script hands it the page's
 * description (meta "description") and its app parameters (JSON of the element named
 * "cydetiaAppParamJson"), '' when the page has none. Subclasses decide what to keep.
 */
public class DefaultInJavaScript {

	protected Context mContext;
	private String webDesc;
	private String webParam;

	public DefaultInJavaScript(Context context) {
		this.mContext = context;
	}

	@JavascriptInterface
	public void getWebDesc(String summary) {
		this.webDesc = summary;
	}

	@JavascriptInterface
	public void getWebParam(String webParamJson) {
		this.webParam = webParamJson;
	}

	/** The last description handed over, or null. */
	public String getDesc() {
		return webDesc;
	}

	/** The last parameter JSON handed over, or null. */
	public String getParam() {
		return webParam;
	}
}
