package com.cydetia.view.main.util;

import android.content.Context;

import com.cydetia.mobile.android.base.BaseConfiguration;

/**
 * The server's endpoints that the app's own screens call, under the server's base URL.
 */
public class Configuration extends BaseConfiguration {

	private static String url(Context context, String path) {
		return getServerHost(context) + path;
	}

	public static String getTopicPublish(Context context) {
		return url(context, "/topic/publish");
	}

	public static String getTopicPublishShow(Context context) {
		return url(context, "/topic/publish/show");
	}

	public static String getTopicReceive(Context context) {
		return url(context, "/topic/receive");
	}

	public static String getTopicReceiveShow(Context context) {
		return url(context, "/topic/receive/show");
	}

	public static String getTopicPresetConfig(Context context) {
		return url(context, "/topic/preset/config");
	}

	public static String getTopicHot(Context context) {
		return url(context, "/topic/hot");
	}

	public static String getTopicSearch(Context context) {
		return url(context, "/topic/search");
	}

	public static String getPortalHomeTemplate(Context context) {
		return url(context, "/portal/home/template");
	}

	public static String getPortalHomeResource(Context context) {
		return url(context, "/portal/home/resource");
	}

	public static String getPortalHomeGroup(Context context) {
		return url(context, "/portal/home/group");
	}

	public static String getTopicPresetReceive(Context context) {
		return url(context, "/topic/preset/receive");
	}

	public static String getPortalHomeUnread(Context context) {
		return url(context, "/portal/home/unread");
	}

	public static String getTopicPresetList(Context context) {
		return url(context, "/topic/preset/list");
	}
}
