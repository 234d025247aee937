package com.cydetia.view.other.util;

import android.content.Context;

/**
 * Screen measures.
 */
public class PhoneUtil {

	/** dp to pixels on this screen, rounded. */
	public static int dip2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/** pixels to dp on this screen, rounded. */
	public static int px2dip(Context context, float px) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}
}
