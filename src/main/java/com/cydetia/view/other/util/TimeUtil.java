package com.cydetia.view.other.util;

/**
 * Times kept as text (milliseconds since 1970) to decide when to reload.
 */
public class TimeUtil {

	/** Now, as the text useNetRequest reads. */
	public static String getTime() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * Whether data loaded at lastTime (a getTime text) is older than interval milliseconds; true
	 * when there is no (readable) last time.
	 */
	public static boolean useNetRequest(String lastTime, long interval) {
		if (lastTime == null || lastTime.trim().length() == 0) {
			return true;
		}
		try {
			long last = Long.parseLong(lastTime.trim());
			return System.currentTimeMillis() - last >= interval;
		} catch (NumberFormatException e) {
			return true;
		}
	}
}
