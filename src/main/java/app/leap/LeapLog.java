/*
 * A static logging front end. Each call checks its Android priority against LeapSdk.getLogLevel()
 * and forwards messages that pass, with an optional throwable, to a LogForwarder built around a
 * LogPrinter. It also holds the debug flag that gates ConsoleLogger and a shared ConsoleLogger
 * instance.
 */
package app.leap;

public class LeapLog {
    static boolean debug = false;
    public static final ConsoleLogger logger = new ConsoleLogger();
    private static LogForwarder delegate = new LogForwarder(new LogPrinter());

    /**
     * The tag is ignored; only the level is compared. While LeapSdk's starting value of
     * Integer.MAX_VALUE holds, no Android priority passes, so nothing is logged.
     */
    static boolean isLoggable(int logLevel, String tag) {
        return logLevel >= LeapSdk.getLogLevel();
    }

    /**
     * Uses the fixed tag "LAS_LOGGER"; the two-argument overload it calls checks the level again.
     */
    public static void logError(String message) {
        if (isLoggable(android.util.Log.ERROR, "LAS_LOGGER")) {
            logError("LAS_LOGGER", message);
        }
    }

    public static void logInfo(String tag, String message) {
        if (isLoggable(android.util.Log.INFO, tag)) {
            delegate.log(android.util.Log.INFO, tag, message, null);
        }
    }

    public static void logError(String tag, String message) {
        if (isLoggable(android.util.Log.ERROR, tag)) {
            delegate.log(android.util.Log.ERROR, tag, message, null);
        }
    }

    public static void logError(String tag, String message, Throwable throwable) {
        if (isLoggable(android.util.Log.ERROR, tag)) {
            delegate.log(android.util.Log.ERROR, tag, message, throwable);
        }
    }

    public static void logError(String message, Throwable throwable) {
        logError("LAS_LOGGER", message, throwable);
    }

    public static void logDebug(String tag, String message) {
        if (isLoggable(android.util.Log.DEBUG, tag)) {
            delegate.log(android.util.Log.DEBUG, tag, message, null);
        }
    }
}
