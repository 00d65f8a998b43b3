// Stand-in for the backend SDK's bundled crypto library (as.leap.external.crypto, not served by any
// registry): the base of its checked errors.
package as.leap.external.crypto.core;

public class CryptoException extends Exception {
    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
