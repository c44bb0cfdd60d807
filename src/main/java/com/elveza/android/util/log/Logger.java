/*
 * Forwards messages to logcat, using the tag "Logger" when none is given.
 */
package com.elveza.android.util.log;

import android.util.Log;

/** Logcat wrapper; the one-argument forms log under a fixed tag. */
public class Logger {
	private static final String TAG = "Logger";

	public static void d(String msg) { d(TAG, msg); }
	/**
	 * Concatenating with "" turns a null message into the text "null" before it reaches Log.
	 */
	public static void d(String tag, String msg) { Log.d(tag, "" + msg); }
	public static void i(String msg) { i(TAG, msg); }
	public static void i(String tag, String msg) { Log.i(tag, "" + msg); }
	public static void e(String msg) { e(TAG, msg); }
	public static void e(String tag, String msg) { Log.e(tag, "" + msg); }
	public static void v(String tag, String msg) { Log.v(tag, "" + msg); }
}
