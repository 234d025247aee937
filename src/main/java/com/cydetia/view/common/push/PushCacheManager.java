package com.cydetia.view.common.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device's push registration: the push user ID (and channel) the push SDK gave when it bound
 * this device. Kept apart from the login's cache, since it belongs to the device and outlives a
 * logout.
 */
public class PushCacheManager {

	private static final String PREFS = "push_cache";
	private static final String BD_USER_ID = "bd_user_id";
	private static final String BD_CHANNEL_ID = "bd_channel_id";

	private static PushCacheManager instance;

	private final SharedPreferences prefs;

	private PushCacheManager(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static synchronized PushCacheManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushCacheManager(context);
		}
		return instance;
	}

	/** The push user ID of this device, or null when the device was never bound. */
	public String getBDUserID() {
		return prefs.getString(BD_USER_ID, null);
	}

	/** Keeps the IDs the push SDK reports when it binds the device. */
	public void keepBDUserID(String userID, String channelID) {
		prefs.edit().putString(BD_USER_ID, userID).putString(BD_CHANNEL_ID, channelID).apply();
	}
}
