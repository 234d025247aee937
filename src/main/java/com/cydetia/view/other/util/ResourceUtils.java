package com.cydetia.view.other.util;

import android.content.Context;

import com.cydetia.view.baosws.R;

/**
 * Resources looked up by name (names sent by the server or built from data).
 */
public class ResourceUtils {

	/**
	 * The string resource of an icon-font glyph by name (e.g. "icon_feed_create"; "-" read as
	 * "_"), else the default icon.
	 */
	public static Integer getIconCode(Context context, String name) {
		int id = getResourceID(context, name, "string", 0);
		if (id == 0 && name != null) {
			id = getResourceID(context, name.replace('-', '_'), "string", 0);
		}
		return id != 0 ? id : R.string.common_iconLeft26_default;
	}

	/** The resource of the given type by name, else defResId. */
	public static int getResourceID(Context context, String name, String type, int defResId) {
		if (context == null || name == null || name.trim().length() == 0) {
			return defResId;
		}
		int id = context.getResources().getIdentifier(name.trim(), type, context.getPackageName());
		return id != 0 ? id : defResId;
	}
}
