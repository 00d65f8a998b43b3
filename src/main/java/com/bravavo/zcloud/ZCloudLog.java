/*
 * Static logging front end over the Android log: each method writes only when its priority is at
 * or above ZCloudConfig.getLogLevel(), using the default tag when none is given. The enabled flag
 * and the shared logger instance serve DebugLogger and do not affect these methods.
 */
package com.bravavo.zcloud;

import android.util.Log;

import com.bravavo.zcloud.exception.ZCloudException;

public class ZCloudLog {

	private static final String DEFAUTL_LOG_TAG = "ZCloud_LOGGER";

	static boolean enabled = false;
	public static final DebugLogger logger = new DebugLogger();

	/**
	 * The tag is ignored; only the priority counts. With the configured level at Log.WARN (5), a
	 * debug call (3) is dropped and an error call (6) is written.
	 */
	static boolean isLoggable(int level, String tag) {
		return level >= ZCloudConfig.getLogLevel();
	}

	public static void d(String message) {
		if (isLoggable(Log.DEBUG, DEFAUTL_LOG_TAG)) {
			d(DEFAUTL_LOG_TAG, message);
		}
	}

	public static void d(String tag, String message) {
		if (isLoggable(Log.DEBUG, tag)) {
			Log.d(tag, message);
		}
	}

	public static void e(String message) {
		if (isLoggable(Log.ERROR, DEFAUTL_LOG_TAG)) {
			e(DEFAUTL_LOG_TAG, message);
		}
	}

	public static void e(String tag, String message) {
		if (isLoggable(Log.ERROR, tag)) {
			Log.e(tag, message);
		}
	}

	public static void e(String tag, String message, Throwable ex) {
		if (isLoggable(Log.ERROR, tag)) {
			try {
				// A ZCloudException is logged by its own message alone, without the caller's
				// message or a stack trace; any failure while logging is swallowed.
				if (ex instanceof ZCloudException) {
					Log.e(tag, ex.getMessage());
				} else {
					Log.e(tag, message, ex);
				}
			} catch (Exception e) {
				return;
			}

		}
	}

	public static void e(String message, Throwable ex) {
		if (isLoggable(Log.ERROR, DEFAUTL_LOG_TAG)) {
			try {
				if (ex instanceof ZCloudException) {
					Log.e(DEFAUTL_LOG_TAG, ex.getMessage());
				} else {
					Log.e(DEFAUTL_LOG_TAG, message, ex);
				}
			} catch (Exception e) {
				return;
			}

		}
	}

	public static void i(String message) {
		if (isLoggable(Log.INFO, DEFAUTL_LOG_TAG)) {
			i(DEFAUTL_LOG_TAG, message);
		}
	}

	public static void i(String tag, String message) {
		if (isLoggable(Log.INFO, tag)) {
			Log.i(tag, message);
		}
	}

	public static void v(String message) {
		if (isLoggable(Log.VERBOSE, DEFAUTL_LOG_TAG)) {
			v(DEFAUTL_LOG_TAG, message);
		}
	}

	public static void v(String tag, String message) {
		if (isLoggable(Log.VERBOSE, tag)) {
			Log.v(tag, message);
		}
	}

	public static void w(String message) {
		if (isLoggable(Log.WARN, DEFAUTL_LOG_TAG)) {
			w(DEFAUTL_LOG_TAG, message);
		}
	}

	public static void w(String tag, String message) {
		if (isLoggable(Log.WARN, tag)) {
			Log.w(tag, message);
		}
	}
}
