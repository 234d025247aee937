package com.cydetia.view.main.util;

import android.content.Context;

import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.baosws.R;

/**
 * The server's endpoints that the app's own screens call, under the server's base URL.
 */
public class Configuration extends BaseConfiguration {

	private static String url(Context context, String path) {
		return getServerHost(context) + path;
	}

	/** Whether the session is an "experience" (guest) one: ExpStateNo is a real login. */
	public enum ExpState {
		ExpStateNo, ExpStateYes
	}

	/** The cache key of the session's guest flag ("1" for a guest session). */
	public static final String MISEXP = "MISEXP";

	public static ExpState getMISEXP(Context context) {
		return "1".equals(CacheAppData.read(context, MISEXP)) ? ExpState.ExpStateYes : ExpState.ExpStateNo;
	}

	public static void setMISEXP(Context context, ExpState state) {
		CacheAppData.keep(context, MISEXP, state == ExpState.ExpStateYes ? "1" : "0");
	}

	/** A page of the web host: the string resource's value is its path (e.g. "/person/password"). */
	public static String getWebUrl(Context context, int pathRes) {
		return getWebHost(context) + context.getString(pathRes);
	}

	/** A feature switch: the string resource holds "true" (or "1") when the feature is on. */
	public static boolean isSupport(Context context, int switchRes) {
		String value;
		try {
			value = context.getString(switchRes);
		} catch (RuntimeException e) {
			return false;
		}
		return value != null && ("true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
	}

	/** Whether this build is a customised one (switch customization_switch). */
	public static boolean isCustomization(Context context) {
		return isSupport(context, R.string.customization_switch);
	}

	/** A plain build has every feature; a customised one only those whose switch is on. */
	public static boolean isCustomizationSupport(Context context, int switchRes) {
		return !isCustomization(context) || isSupport(context, switchRes);
	}

	/** Login and account binding through the chat platform: the switch is on and its app ID is set. */
	public static boolean isWXLoginSupport(Context context, int switchRes) {
		return isSupport(context, switchRes) && getWeChat(context).length() > 0;
	}

	/** The app's ID on the chat platform (string wx_app_id), "" when none is set. */
	public static String getWeChat(Context context) {
		String id = context.getString(R.string.wx_app_id);
		return id == null ? "" : id.trim();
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

	/** The current community with its switches (MCommunityComplete), by communityID. */
	public static String getCommunityConfig(Context context) {
		return url(context, "/community/config");
	}

	public static String getTopicPresetList(Context context) {
		return url(context, "/topic/preset/list");
	}

	// ---- contacts, persons, groups

	public static String getPersonList(Context context) {
		return url(context, "/person/list");
	}

	public static String getPersonAllShow(Context context) {
		return url(context, "/person/all");
	}

	public static String getPersonCommon(Context context) {
		return url(context, "/person/common");
	}

	public static String getPersonContact(Context context) {
		return url(context, "/person/contact");
	}

	public static String getPersonAccount(Context context) {
		return url(context, "/person/accounts");
	}

	public static String getGroupJoin(Context context) {
		return url(context, "/group/join");
	}

	public static String getGroupQuit(Context context) {
		return url(context, "/group/quit");
	}

	public static String getCommunityInvite(Context context) {
		return url(context, "/community/invite");
	}

	// ---- feeds

	/**
	 * The web page of a rich text feed (infoType "13") on the web host (string feed_detail_path),
	 * for the logged-in user.
	 */
	public static String getRichFeedDetailUrl(Context context, String feedID, String communityID) {
		StringBuilder sb = new StringBuilder(getWebHost(context)).append(context.getString(R.string.feed_detail_path));
		try {
			sb.append("?feedID=").append(java.net.URLEncoder.encode(feedID == null ? "" : feedID, "UTF-8"));
			if (communityID != null) {
				sb.append("&communityID=").append(java.net.URLEncoder.encode(communityID, "UTF-8"));
			}
			String token = com.cydetia.view.other.cache.DJCacheUtil.readToken();
			if (token != null) {
				sb.append("&access_token=").append(java.net.URLEncoder.encode(token, "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is always there
		}
		return sb.toString();
	}

	// ---- service receipts and orders: web pages the notification centre opens

	/** The receipt page of a service flow step (its userServiceFlowProcessID). */
	public static String getServiceReceiptsShowUrl(Context context, String processID) {
		return webPage(context, "/serviceflow/receipt", "processID", processID);
	}

	/** The page of an order form. */
	public static String getOrderFormShowUrl(Context context, String orderFormID) {
		return webPage(context, "/order/form", "orderFormID", orderFormID);
	}

	/** The page of an order form as its master (the one who placed it) sees it. */
	public static String getMasterOrderFormShowUrl(Context context, String orderFormID) {
		return webPage(context, "/order/form/master", "orderFormID", orderFormID);
	}

	/** The order details of a paid form. */
	public static String getOrderDetailUrl(Context context, String formID) {
		return webPage(context, "/order/detail", "formID", formID);
	}

	/** The page of an order that timed out (href: the notice's link, the order's ID). */
	public static String getOrderTimeoutUrl(Context context, String href) {
		return webPage(context, "/order/timeout", "orderFormID", href);
	}

	/** A page of the web host with one parameter and the logged-in user's token. */
	private static String webPage(Context context, String path, String key, String value) {
		StringBuilder sb = new StringBuilder(getWebHost(context)).append(path);
		try {
			sb.append('?').append(key).append('=').append(java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8"));
			String token = com.cydetia.view.other.cache.DJCacheUtil.readToken();
			if (token != null) {
				sb.append("&access_token=").append(java.net.URLEncoder.encode(token, "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is always there
		}
		return sb.toString();
	}

	/** The server's check that a service flow step or order is still the user's to handle. */
	public static String getServiceFlowDistribution(Context context) {
		return url(context, "/serviceflow/distribution");
	}
}
