package com.ralrero.lib;

import android.util.Log;

/**
 * Writes the library's log lines to the Android log, one level per method. A null message is
 * logged as "null".
 */
public class LogHelper {

	public static void logVerbose(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void logInfo(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void logWarning(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void logError(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
