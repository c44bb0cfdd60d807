/*
 * Writes each event id to the info log under the tag "LogEvent".
 */
package com.elveza.android.analyse;

import android.content.Context;

import com.elveza.android.util.log.Logger;

/** User-action events; each event id is logged. */
public class LogEvent {
	public static void w(Context context, String eventId) {
		Logger.i("LogEvent", eventId);
	}
}
