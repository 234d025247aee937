package com.cydetia.view.common.webview.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The part appended to a web view's user agent so the server's pages can tell they run inside
 * the app (and which version): " esnapp/<versionName> (<versionCode>)".
 */
public class WebViewUserAgent {

	private final String versionName;
	private final int versionCode;

	public WebViewUserAgent(Context context) {
		String name = "";
		int code = 0;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			name = info.versionName;
			code = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The running package always exists; the empty defaults are never sent in practice.
		}
		this.versionName = name == null ? "" : name;
		this.versionCode = code;
	}

	@Override
	public String toString() {
		return " esnapp/" + versionName + " (" + versionCode + ")";
	}
}
