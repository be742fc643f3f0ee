/*
 * Wraps android.util.Log so that every level (w, v, i, e, d) writes only while prodLog or isDev is
 * true. Both flags are public mutable statics, and isDev defaults to true, so logging is on unless
 * a caller clears it. When output is suppressed, each method returns its level constant, such as
 * Log.WARN, instead of the value android.util.Log returns for a written entry.
 */
package com.aldenor.mobileapp.util;

import android.util.Log;

/**
 * Custom {@link android.util.Log} implementation to handle logs in DEV/Production build.
 */
public final class ASOTVLog {

	/**Flag to enable/disable log in Production build.*/
	public static boolean prodLog = false;

	/**Flag to enable/disable log in DEV build.*/
	public static boolean isDev = true;

	public static int w(String tag, String msg) {
		// Every method uses this gate, and one true flag is enough, so clearing isDev alone leaves
		// logging on if prodLog is set.
		if (prodLog || isDev) {
			return Log.w(tag, msg);
		} else {
			return Log.WARN;
		}
	}

	public static int w(String tag, String msg, Throwable tr) {
		if (prodLog || isDev) {
			return Log.w(tag, msg, tr);
		} else {
			return Log.WARN;
		}
	}

	public static int w(String tag, Throwable tr) {
		if (prodLog || isDev) {
			return Log.w(tag, tr);
		} else {
			return Log.WARN;
		}
	}

	public static int v(String tag, String msg) {
		if (prodLog || isDev) {
			return Log.v(tag, msg);
		} else {
			return Log.VERBOSE;
		}
	}

	public static int v(String tag, String msg, Throwable tr) {
		if (prodLog || isDev) {
			return Log.v(tag, msg, tr);
		} else {
			return Log.VERBOSE;
		}
	}

	public static int i(String tag, String msg) {
		if (prodLog || isDev) {
			return Log.i(tag, msg);
		} else {
			return Log.INFO;
		}
	}

	public static int i(String tag, String msg, Throwable tr) {
		if (prodLog || isDev) {
			return Log.i(tag, msg, tr);
		} else {
			return Log.INFO;
		}
	}

	public static int e(String tag, String msg) {
		if (prodLog || isDev) {
			return Log.e(tag, msg);
		} else {
			return Log.ERROR;
		}
	}

	public static int e(String tag, String msg, Throwable tr) {
		if (prodLog || isDev) {
			return Log.e(tag, msg, tr);
		} else {
			return Log.ERROR;
		}
	}

	public static int d(String tag, String msg) {
		if (prodLog || isDev) {
			return Log.d(tag, msg);
		} else {
			return Log.DEBUG;
		}
	}

	public static int d(String tag, String msg, Throwable tr) {
		if (prodLog || isDev) {
			return Log.d(tag, msg, tr);
		} else {
			return Log.DEBUG;
		}
	}
}
