package com.DrateRex.utils;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;

/**
 * Log front end: forwards to android.util.Log when the level allows it. A null message is
 * logged as "null". writeLogtoFile appends a line to the day's file under the app's files
 * directory, once setLogLevel has given a Context.
 */
public class Log {
	/**
	 * Messages whose level (1 error .. 5 verbose) is above this are dropped.
	 */
	private static int logLevel = 5;
	private static Context logContext;
	private static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

	public static void setLogLevel(int level, Context context) {
		logLevel = level;
		if (context != null) {
			logContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	private static String msg(String msg) {
		return msg == null ? "null" : msg;
	}

	public static void v(String tag, String msg) {
		if (logLevel >= 5) android.util.Log.v(tag, msg(msg));
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (logLevel >= 5) android.util.Log.v(tag, msg(msg), tr);
	}

	public static void d(String tag, String msg) {
		if (logLevel >= 4) android.util.Log.d(tag, msg(msg));
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (logLevel >= 4) android.util.Log.d(tag, msg(msg), tr);
	}

	public static void i(String tag, String msg) {
		if (logLevel >= 3) android.util.Log.i(tag, msg(msg));
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (logLevel >= 3) android.util.Log.i(tag, msg(msg), tr);
	}

	public static void w(String tag, String msg) {
		if (logLevel >= 2) android.util.Log.w(tag, msg(msg));
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (logLevel >= 2) android.util.Log.w(tag, msg(msg), tr);
	}

	public static void e(String tag, String msg) {
		if (logLevel >= 1) android.util.Log.e(tag, msg(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (logLevel >= 1) android.util.Log.e(tag, msg(msg), tr);
	}

	/**
	 * Appends "time type tag text" to log/yyyy-MM-dd.log in the app's files directory.
	 * Does nothing before setLogLevel has given a Context.
	 */
	public static synchronized void writeLogtoFile(String type, String tag, String text) {
		Context context = logContext;
		if (context == null) return;
		Date now = new Date();
		File dir = new File(context.getFilesDir(), "log");
		if (!dir.exists() && !dir.mkdirs()) return;
		try (FileWriter writer = new FileWriter(new File(dir, dayFormat.format(now) + ".log"), true)) {
			writer.write(timeFormat.format(now) + " " + msg(type) + " " + msg(tag) + " " + msg(text) + "\n");
		} catch (Exception e) {
			android.util.Log.e("Log", "writeLogtoFile failed", e);
		}
	}
}
