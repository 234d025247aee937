package com.cydetia.view.other.cache;

import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;

/**
 * The logged-in user's data, read without a context: the same store AccessTokenKeeper and
 * CacheAppData write.
 */
public class DJCacheUtil {

	public static final String PERSON_ID = "personID";
	public static final String PERSON_NAME = "personName";
	public static final String COMMUNITY_ID = "communityID";

	public static String readToken() {
		return read(AccessTokenKeeper.ACCESS_TOKEN);
	}

	public static String readCommunityID() {
		return read(COMMUNITY_ID);
	}

	public static String read(String key) {
		return CacheAppData.read(BaseApplication.getContext(), key);
	}

	public static void keep(String key, String value) {
		CacheAppData.keep(BaseApplication.getContext(), key, value);
	}
}
