package com.cydetia.view.common.webview.util;

import android.content.Context;
import android.net.Uri;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.view.other.cache.DJCacheUtil;

/**
 * Builds the URL a web screen loads. Pages of the app's own server get the session (access token
 * and community) as query parameters, so they know who is looking; other sites get nothing.
 */
public class WebUrlUtil {

	/** True for pages of the app's server or its web host. */
	public static boolean isOwnPage(Context context, String url) {
		if (StringUtil.isEmpty(url)) {
			return false;
		}
		String server = BaseConfiguration.getServerHost(context);
		String web = BaseConfiguration.getWebHost(context);
		return (!StringUtil.isEmpty(server) && url.startsWith(server))
				|| (!StringUtil.isEmpty(web) && url.startsWith(web));
	}

	/** Adds the parameter unless the URL already has it; a null value adds nothing. */
	public static String appendParam(String url, String key, String value) {
		if (url == null || value == null) {
			return url;
		}
		Uri uri = Uri.parse(url);
		if (uri.isHierarchical() && uri.getQueryParameter(key) != null) {
			return url;
		}
		String sep = url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?";
		int hash = url.indexOf('#');
		String fragment = hash >= 0 ? url.substring(hash) : "";
		String base = hash >= 0 ? url.substring(0, hash) : url;
		return base + sep + key + "=" + Uri.encode(value) + fragment;
	}

	/** The URL with the session added when it is one of the app's own pages. */
	public static String withSession(Context context, String url) {
		if (!isOwnPage(context, url)) {
			return url;
		}
		url = appendParam(url, "access_token", DJCacheUtil.readToken());
		return appendParam(url, "communityID", DJCacheUtil.readCommunityID());
	}
}
