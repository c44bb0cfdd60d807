/*
 * Named loggers that print each message to logcat. After configure has set the file, they also
 * append the message to app.log in the app's files directory, with a timestamp and the logger's
 * name. Writes from all loggers are serialized on the class lock, and the file is reopened for
 * each line.
 */
package com.elveza.android.util.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Log4j-style named loggers writing to logcat and to files/app.log once configured. */
public class LoggerFile {
	/**
	 * Null until configure; it is read once per write, so a later configure is picked up.
	 */
	private static File sFile;

	public static void configure(Context context) {
		sFile = new File(context.getFilesDir(), "app.log");
	}

	public static Log4jWrapper getLog4j(String name) {
		return new Log4jWrapper(name);
	}

	public static class Log4jWrapper {
		private final String mName;

		Log4jWrapper(String name) { mName = name; }

		public void debug(String msg) { write(Log.DEBUG, msg); }
		public void info(String msg) { write(Log.INFO, msg); }
		/**
		 * The stack trace follows the message on its own lines.
		 */
		public void error(Object msg, Throwable t) { write(Log.ERROR, msg + "\n" + Log.getStackTraceString(t)); }

		private void write(int level, String msg) {
			Log.println(level, mName, "" + msg);
			File f = sFile;
			// Before configure, only logcat gets the line.
			if (f == null) return;
			synchronized (LoggerFile.class) {
				try {
					// Starts a new file past 1 MB so the log cannot grow without bound.
					FileWriter w = new FileWriter(f, f.length() < (1 << 20));
					w.write(new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + mName + ": " + msg + "\n");
					w.close();
				} catch (Exception e) {
					// A failed file write is reported to logcat, and the line is not retried.
					Log.e("LoggerFile", e.toString());
				}
			}
		}
	}
}
