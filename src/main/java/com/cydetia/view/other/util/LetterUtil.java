package com.cydetia.view.other.util;

/**
 * Letters of the A-Z contact index.
 */
public class LetterUtil {

	/** Whether the text starts with a Latin letter (a-z or A-Z). */
	public static boolean isLetter(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		char c = str.charAt(0);
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}
}
