package com.cydetia.view.common.net;

import android.content.Context;

import com.cydetia.view.baosws.R;
import com.cydetia.view.main.util.Configuration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URLs on the server: endpoints named by string resources (the value is the path), and the
 * download addresses of avatars, pictures, sounds and files that image loaders and players open
 * directly.
 */
public class UrlUtil {

	/** The server's URL of the endpoint whose path is the string resource urlRes. */
	public static String getUrl(Context context, int urlRes) {
		return Configuration.getServerHost(context) + context.getString(urlRes);
	}

	/** Avatar of a person; size "1" small, "2" large. */
	public static String getPersonAvatarUrl(Context context, String personID, String size) {
		return getUrl(context, R.string.avatar_download) + query("personID", personID, "size", size);
	}

	/** Avatar of a group; size "1" small, "2" large. */
	public static String getGroupAvatarUrl(Context context, String accessToken, String communityID, String groupID,
			String size) {
		return getUrl(context, R.string.avatar_download)
				+ query("groupID", groupID, "communityID", communityID, "size", size, "access_token", accessToken);
	}

	/** Logo of a community; size "1" small, "2" large. */
	public static String getCommunityAvatarUrl(Context context, String communityID, String size) {
		return getUrl(context, R.string.avatar_download) + query("communityID", communityID, "size", size);
	}

	/** A picture; type 1 small, 2 middle, 3 original. */
	public static String getPictureDownloadUrl(Context context, String communityID, String fileID, int type) {
		return getUrl(context, R.string.picture_download)
				+ query("fileID", fileID, "communityID", communityID, "type", String.valueOf(type));
	}

	/** A picture; type as text ("1" small, "2" middle, "3" original). */
	public static String getPictureDownloadUrl(Context context, String communityID, String fileID, String type) {
		return getUrl(context, R.string.picture_download) + query("fileID", fileID, "communityID", communityID, "type", type);
	}

	/** A picture, with the token; type 1 small, 2 middle, 3 original. */
	public static String getPictureDownloadUrl(Context context, String accessToken, String communityID, String fileID,
			int type) {
		return getUrl(context, R.string.picture_download) + query("fileID", fileID, "communityID", communityID, "type",
				String.valueOf(type), "access_token", accessToken);
	}

	/** An attached file or sound clip as stored. */
	public static String getFileDownloadUrl(Context context, String accessToken, String communityID, String fileID) {
		return getUrl(context, R.string.file_download)
				+ query("fileID", fileID, "communityID", communityID, "access_token", accessToken);
	}

	/** The web page a shared community link opens (the caller adds "?cID="). */
	public static String getWeixinQrcodePath(Context context) {
		return Configuration.getWebHost(context) + context.getString(R.string.weixin_qrcode_path);
	}

	/** The web page a shared feed opens (the caller adds "?sID="). */
	public static String getWeixinFeedPath(Context context) {
		return Configuration.getWebHost(context) + context.getString(R.string.weixin_feed_path);
	}

	/** The web page a shared blog opens (the caller adds "?sID="). */
	public static String getWeixinBlogPath(Context context) {
		return Configuration.getWebHost(context) + context.getString(R.string.weixin_blog_path);
	}

	/** "?k1=v1&k2=v2..." with the non-empty values, encoded. */
	private static String query(String... keyValues) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			String value = keyValues[i + 1];
			if (value == null || value.length() == 0) {
				continue;
			}
			sb.append(sb.length() == 0 ? '?' : '&').append(keyValues[i]).append('=').append(encode(value));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
