package kr.co.ixmenex.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.Map;

/**
 * Logging for the sdk through android.util.Log. Debug output is written only when the app is
 * debuggable; warnings and errors always are.
 */
final class Logger {

	/** Set by init(); false until then, so debug output stays off. */
	static boolean debuggable = false;

	private Logger() {}

	static void init(Context context) {
		// FLAG_DEBUGGABLE follows the app's debuggable setting. Calling init again re-reads it.
		debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	static void debug(String tag, String msg) {
		if (debuggable) {
			Log.d(tag, msg);
		}
	}

	static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	static void error(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}

	/**
	 * Logs each entry as "key: value".
	 * @param level 1 debug, 2 info, 3 (or anything else) warn.
	 */
	static void logMap(int level, String tag, Map<String, String> map) {
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// A null value is written as "key: null".
			String line = entry.getKey() + ": " + entry.getValue();
			// Level 1 goes through debug, so nothing is written unless the app is debuggable.
			if (level == 1) {
				debug(tag, line);
			} else if (level == 2) {
				// Level 2 always writes, even when the app is not debuggable.
				Log.i(tag, line);
			} else {
				warn(tag, line);
			}
		}
	}
}
