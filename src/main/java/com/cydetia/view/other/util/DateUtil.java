package com.cydetia.view.other.util;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.view.baosws.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app shows and keeps them.
 */
public class DateUtil {

	/** The server's and the cache's date text. */
	public static final String FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";
	/** The compact form, e.g. for the refresh time and file names. */
	public static final String FORMAT_NUMBER = "yyyyMMddHHmmss";

	private static final String[] PARSE_FORMATS = { FORMAT_YMDHMS, "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss",
			"yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", FORMAT_NUMBER, "yyyy-MM-dd", "yyyyMMdd" };

	public static String getDateYMDHMS(Date date) {
		return format(date, FORMAT_YMDHMS);
	}

	/** The compact form yyyyMMddHHmmss, which getRelativeTime reads back. */
	public static String getDateYMDHMSSample(Date date) {
		return format(date, FORMAT_NUMBER);
	}

	/** The date as digits (yyyyMMddHHmmss), for names of recordings and files. */
	public static String getDateNumber(Date date) {
		return format(date, FORMAT_NUMBER);
	}

	public static String format(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/**
	 * The date a text holds: one of the usual date forms or milliseconds since 1970; null when
	 * the text is empty or unreadable.
	 */
	public static Date parse(String text) {
		if (text == null) {
			return null;
		}
		String value = text.trim();
		if (value.length() == 0) {
			return null;
		}
		if (value.matches("\\d{12,13}")) {
			return new Date(Long.parseLong(value));
		}
		for (String pattern : PARSE_FORMATS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setLenient(false);
			try {
				Date date = format.parse(value);
				if (date != null && format.format(date).length() == value.length()) {
					return date;
				}
			} catch (ParseException e) {
				// next form
			}
		}
		return null;
	}

	/**
	 * How long ago the time (a date text) was, seen at now: "" when the text is empty or
	 * unreadable; otherwise see getRelativeTime(Date, Date).
	 */
	public static String getRelativeTime(Date now, String time) {
		Date date = parse(time);
		if (date == null) {
			return "";
		}
		return getRelativeTime(now, date);
	}

	/**
	 * How long ago date was, seen at now: "just now" within a minute, "N min ago" within an hour,
	 * "N h ago" within the day, "Yesterday HH:mm", "MM-dd HH:mm" this year, else "yyyy-MM-dd".
	 */
	public static String getRelativeTime(Date now, Date date) {
		if (date == null) {
			return "";
		}
		if (now == null) {
			now = new Date();
		}
		Context context = BaseApplication.getContext();
		long diff = now.getTime() - date.getTime();
		Calendar nowCal = Calendar.getInstance();
		nowCal.setTime(now);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		boolean sameYear = nowCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR);
		boolean sameDay = sameYear && nowCal.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR);
		if (diff >= 0 && diff < 60 * 1000L) {
			return text(context, R.string.date_just_now, "Just now");
		}
		if (diff >= 0 && diff < 60 * 60 * 1000L) {
			return String.format(text(context, R.string.date_minutes_ago, "%d min ago"), diff / (60 * 1000L));
		}
		if (diff >= 0 && sameDay) {
			return String.format(text(context, R.string.date_hours_ago, "%d h ago"), diff / (60 * 60 * 1000L));
		}
		Calendar yesterday = (Calendar) nowCal.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (yesterday.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
				&& yesterday.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
			return text(context, R.string.date_yesterday, "Yesterday") + " " + format(date, "HH:mm");
		}
		if (sameDay) {
			// a time later today (clocks apart)
			return text(context, R.string.date_today, "Today") + " " + format(date, "HH:mm");
		}
		if (sameYear) {
			return format(date, "MM-dd HH:mm");
		}
		return format(date, "yyyy-MM-dd");
	}

	private static String text(Context context, int res, String def) {
		if (context == null) {
			return def;
		}
		try {
			return context.getString(res);
		} catch (RuntimeException e) {
			return def;
		}
	}
}
