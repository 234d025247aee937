package com.cydetia.view.other.model;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.BaseApplication;

/**
 * The faces (moods) a user can pick. A face is written as the drawable name of its emoji, e.g.
 * "u1f604", optionally in brackets ("[u1f604]"); the emoji character itself is accepted too.
 */
public class Expression {

	private static final String DRAWABLE = "drawable";

	/**
	 * The drawable resource of a face string, or 0 (no image) for an unknown or empty one.
	 */
	public static int getExpressionByFaceStr(String faceStr) {
		Context context = BaseApplication.getContext();
		String name = toResourceName(faceStr);
		if (context == null || name == null) {
			return 0;
		}
		return context.getResources().getIdentifier(name, DRAWABLE, context.getPackageName());
	}

	/**
	 * The drawable name of a face: "[u1f604]" and "u1f604" give "u1f604"; an emoji character gives
	 * "u" + its code point in lower-case hex.
	 */
	public static String toResourceName(String faceStr) {
		if (faceStr == null) {
			return null;
		}
		String face = faceStr.trim();
		if (face.startsWith("[") && face.endsWith("]") && face.length() > 2) {
			face = face.substring(1, face.length() - 1).trim();
		}
		if (face.isEmpty()) {
			return null;
		}
		if (face.matches("(?i)u[0-9a-f]{4,6}")) {
			return face.toLowerCase();
		}
		int codePoint = face.codePointAt(0);
		if (Character.charCount(codePoint) == face.length() && codePoint > 0x7f) {
			return "u" + Integer.toHexString(codePoint);
		}
		return null;
	}
}
