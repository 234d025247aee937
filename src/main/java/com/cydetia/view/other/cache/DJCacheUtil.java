package com.cydetia.view.other.cache;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;

/**
 * The logged-in user's data, read without a context: the same store AccessTokenKeeper and
 * CacheAppData write.
 */
public class DJCacheUtil {

	/**
	 * What GlobalApplication.exitApp clears: ClearTypeUser the session (token, person, community),
	 * ClearTypeAll every kept value but the login name.
	 */
	public enum ClearType {
		ClearTypeUser, ClearTypeAll
	}

	public static final String PERSON_ID = "personID";
	public static final String PERSON_NAME = "personName";
	public static final String COMMUNITY_ID = "communityID";
	/** The login name and password LoginActivity keeps for the re-login dialog. */
	public static final String USER_NAME = "Username";
	public static final String PASSWORD = "Password";

	public static String readToken() {
		return read(AccessTokenKeeper.ACCESS_TOKEN);
	}

	public static String readCommunityID() {
		return read(COMMUNITY_ID);
	}

	public static String readPersonID() {
		return read(PERSON_ID);
	}

	/** The kept value, or defValue when nothing is kept under the key. */
	public static String read(String key, String defValue) {
		String value = read(key);
		return value == null ? defValue : value;
	}

	public static String read(String key) {
		return CacheAppData.read(BaseApplication.getContext(), key);
	}

	public static void keep(String key, String value) {
		CacheAppData.keep(BaseApplication.getContext(), key, value);
	}

	public static void keepBoolean(Context context, String key, boolean value) {
		CacheAppData.keepBoolean(context, key, value);
	}

	public static boolean readBoolean(String key, boolean defValue) {
		return CacheAppData.readBoolean(BaseApplication.getContext(), key, defValue);
	}

	public static void remove(String key) {
		CacheAppData.remove(BaseApplication.getContext(), key);
	}

	/** Clears what the type names; null clears nothing. */
	public static void clear(Context context, ClearType type) {
		if (type == null) {
			return;
		}
		switch (type) {
		case ClearTypeAll:
			// the login name stays so the login screen can offer it again
			String userName = CacheAppData.read(context, USER_NAME);
			CacheAppData.clear(context);
			if (userName != null) {
				CacheAppData.keep(context, USER_NAME, userName);
			}
			break;
		case ClearTypeUser:
			AccessTokenKeeper.clear(context);
			CacheAppData.remove(context, PERSON_ID);
			CacheAppData.remove(context, PERSON_NAME);
			CacheAppData.remove(context, COMMUNITY_ID);
			CacheAppData.remove(context, PASSWORD);
			break;
		}
	}
}
