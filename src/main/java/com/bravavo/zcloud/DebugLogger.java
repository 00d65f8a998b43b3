/*
 * Writes tagged messages and exception stack traces to the Android log, but only while the
 * package-level ZCloudLog.enabled flag is set; otherwise every call does nothing.
 */
package com.bravavo.zcloud;

import android.util.Log;

public class DebugLogger {

	DebugLogger() {
	}

	public void logException(String tag, Exception e) {
		if (ZCloudLog.enabled) {
			// getStackTraceString renders the whole trace as one string, so it lands in a single
			// error entry.
			String eLog = Log.getStackTraceString(e);
			Log.e(tag, eLog);
		}
	}

	public void logInfo(String tag, String message) {
		if (ZCloudLog.enabled) {
			Log.i(tag, message);
			sink(tag, message);
		}

	}

	public void logError(String tag, String message) {
		if (ZCloudLog.enabled) {
			Log.e(tag, message);
			sink(tag, message);
		}
	}

	public void logDebug(String tag, String message) {
		if (ZCloudLog.enabled) {
			Log.d(tag, message);
			sink(tag, message);
		}
	}

	private static void sink(String tag, String message) {

	}

}
