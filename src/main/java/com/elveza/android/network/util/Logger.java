/*
 * Forwards network-layer debug and error logs unchanged to the app-wide Logger of the same name.
 */
package com.elveza.android.network.util;

/** Logger of the network layer; writes through the app logger. */
public class Logger {
	public static void d(String tag, String msg) { com.elveza.android.util.log.Logger.d(tag, msg); }
	public static void e(String msg) { com.elveza.android.util.log.Logger.e(msg); }
}
