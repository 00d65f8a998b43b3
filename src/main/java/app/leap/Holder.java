package app.leap;

/**
 * A value sent as the value it holds.
 */
public interface Holder {
    /**
     * Implementations return the value to encode in this object's place.
     */
    Object getValue();
}
