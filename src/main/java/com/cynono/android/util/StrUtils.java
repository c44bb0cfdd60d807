/*
 * Null and "" count as empty; whitespace is not trimmed, unlike PadStockInfo.isStringEmpty.
 */
package com.cynono.android.util;

/** String checks. */
public class StrUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}
}
