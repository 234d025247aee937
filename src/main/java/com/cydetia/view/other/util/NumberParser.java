package com.cydetia.view.other.util;

/**
 * Numbers from values that may be null or text.
 */
public class NumberParser {

	/** The int value of a Number or a numeric text; 0 for null or anything else. */
	public static int parseInteger(Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value != null) {
			try {
				return Integer.parseInt(value.toString().trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	/**
	 * A long from an ID text: the number it is, else the number its digits make, else a
	 * non-negative number derived from the text; 0 for null or "".
	 */
	public static long parseLongString(String value) {
		if (value == null || value.trim().length() == 0) {
			return 0L;
		}
		String text = value.trim();
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			StringBuilder digits = new StringBuilder();
			for (int i = 0; i < text.length() && digits.length() < 18; i++) {
				if (Character.isDigit(text.charAt(i))) {
					digits.append(text.charAt(i));
				}
			}
			if (digits.length() > 0) {
				return Long.parseLong(digits.toString());
			}
			return text.hashCode() & 0x7fffffffL;
		}
	}
}
