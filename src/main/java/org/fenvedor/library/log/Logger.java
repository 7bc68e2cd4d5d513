package org.fenvedor.library.log;

import android.util.Log;

/**
 * The library's one log. Debug and info lines are written only while debug is on; every line
 * below the level (an android.util.Log priority) is dropped. A null message is logged as "null".
 */
public class Logger {

	private static boolean debug = false;
	private static int level = Log.VERBOSE;

	public static boolean isDebug() {
		return debug;
	}

	public static void setDebug(boolean on) {
		debug = on;
	}

	public static void setLevel(int minPriority) {
		level = minPriority;
	}

	private static void write(int priority, String tag, String msg) {
		if (priority >= level && (debug || priority >= Log.WARN)) {
			Log.println(priority, tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		write(Log.DEBUG, tag, msg);
	}

	public static void debug(String tag, String msg) {
		write(Log.DEBUG, tag, msg);
	}

	public static void log(String tag, String msg) {
		write(Log.DEBUG, tag, msg);
	}

	public static void i(String tag, String msg) {
		write(Log.INFO, tag, msg);
	}

	public static void info(String tag, String msg) {
		write(Log.INFO, tag, msg);
	}

	public static void e(String tag, String msg) {
		write(Log.ERROR, tag, msg);
	}

	public static void error(String tag, String msg) {
		write(Log.ERROR, tag, msg);
	}
}
