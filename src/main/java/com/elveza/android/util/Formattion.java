/*
 * Shortens news timestamps by comparing them with the device's current date in its default time
 * zone.
 */
package com.elveza.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Time texts of the news lists. */
public class Formattion {
	private static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(ms));
	}

	/** "HH:mm" for today's news, "MM-dd HH:mm" otherwise (showtime is "yyyy-MM-dd HH:mm..."). */
	public static String ShowNewstime(String showtime) {
		// Null or shorter text comes back unchanged.
		if (showtime == null || showtime.length() < 16) return showtime;
		// In "yyyy-MM-dd HH:mm", characters 11 to 16 are "HH:mm" and 5 to 16 are "MM-dd HH:mm".
		return showtime.substring(showtime.startsWith(day(System.currentTimeMillis())) ? 11 : 5, 16);
	}

	/** Day label of a news group: "今天"/"昨天" before the date "yyyy-MM-dd". */
	public static String FormatNewsTitleTime(String day) {
		long now = System.currentTimeMillis();
		// 86400000 ms is one day, so the second test matches yesterday's date.
		return day.equals(day(now)) ? "今天 " + day : day.equals(day(now - 86400000L)) ? "昨天 " + day : day;
	}
}
