package app.leap;

/**
 * A value sent as the JSON it wraps.
 */
public interface Wrapper {
    /**
     * Acl returns its own live object, not a copy.
     */
    Object unwrap();
}
