package com.cydetia.view.im.util;

import android.content.Context;

import io.rong.imkit.RongIM;

/**
 * The IM session of the logged-in person.
 */
public class ConnectRongUtils {

	/** Ends the IM session on logout, so the next user starts with no conversations. */
	public static void disconnectRong(Context context) {
		RongIM.getInstance().disconnect();
	}
}
