// Stand-in for the Flurry Analytics SDK (com.flurry.android.FlurryAgent): no registry serves it and its
// service has ended. Only the members the app calls. Events are written to the Android log when logging
// is on; nothing is sent anywhere.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static boolean logEnabled;
    private static boolean reportLocation = true;
    private static int activeSessions;

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setReportLocation(boolean report) {
        reportLocation = report;
    }

    public static synchronized void onStartSession(Context context, String apiKey) {
        activeSessions++;
        log("session start (" + activeSessions + " open, location " + (reportLocation ? "on" : "off") + ")");
    }

    public static synchronized void onEndSession(Context context) {
        if (activeSessions > 0) {
            activeSessions--;
        }
        log("session end (" + activeSessions + " open)");
    }

    public static void logEvent(String eventId) {
        log("event " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        log("event " + eventId + " " + parameters);
    }

    private static void log(String message) {
        if (logEnabled) {
            Log.i(TAG, message);
        }
    }
}
