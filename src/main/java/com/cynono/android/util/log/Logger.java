/*
 * Forwards each call unchanged to the app's com.elveza logger, with or without a tag.
 */
package com.cynono.android.util.log;

/** Logger of the cynono modules; writes through the app logger. */
public class Logger {
	public static void i(String msg) { com.elveza.android.util.log.Logger.i(msg); }
	public static void i(String tag, String msg) { com.elveza.android.util.log.Logger.i(tag, msg); }
}
