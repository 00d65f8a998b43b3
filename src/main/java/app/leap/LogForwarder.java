package app.leap;

/**
 * Forwards logging to a primary {@link LogListener} and, if set, to a secondary one.
 */
public class LogForwarder implements LogListener {
	private LogListener primary;

	private LogListener secondary;

	private boolean primaryEnabled = true;

    public LogForwarder(LogListener primary) {
        this.primary = primary;
    }

    @Override
    public void log(int type, String tag, String message, Throwable err) {
        // The secondary listener gets every entry whether or not the primary is enabled.
        if (primaryEnabled) {
            primary.log(type, tag, message, err);
        }
        if (secondary != null) {
            secondary.log(type, tag, message, err);
        }
    }
}
