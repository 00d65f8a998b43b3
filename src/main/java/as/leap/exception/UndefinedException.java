/*
 * CloudException with the fixed code -1 and a fixed message.
 */
package as.leap.exception;

public class UndefinedException extends CloudException {
    public UndefinedException() {
        super(-1, "undefined exception occurs");
    }
}
