/*
 * Writes debug, error and info messages to Android's Log under the caller's tag, and exception
 * stack traces as errors, but only while LeapLog.debug is true.
 */
package app.leap;

public class ConsoleLogger {

    ConsoleLogger() {
    }

    private static void writeToFile(String tag, String message) {
    }

    public void logDebug(String tag, String logMessage) {
        if (LeapLog.debug) {
            android.util.Log.d(tag, logMessage);
            writeToFile(tag, logMessage);
        }
    }

    public void logError(String tag, String logMessage) {
        if (LeapLog.debug) {
            android.util.Log.e(tag, logMessage);
            writeToFile(tag, logMessage);
        }
    }

    public void logInfo(String tag, String logMessage) {
        if (LeapLog.debug) {
            android.util.Log.i(tag, logMessage);
            writeToFile(tag, logMessage);
        }
    }

    /**
     * Sends the whole stack trace text from Log.getStackTraceString as one error entry.
     */
    public void logException(String tag, Exception ex) {
        if (LeapLog.debug) {
            android.util.Log.e(tag, android.util.Log.getStackTraceString(ex));
        }
    }

}
