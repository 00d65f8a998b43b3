package app.leap;

/**
 * Receives log entries.
 */
public interface LogListener {
	/**
	 * Called for each log entry.
	 * 
	 * @param type
	 *            log type
	 * @param tag The TAG of log to identify where the log is from.
	 * @param message
	 *            logging message
	 * @param err
	 *            the error, may be null.
	 */
	public void log(int type, String tag, String message, Throwable err);
}
