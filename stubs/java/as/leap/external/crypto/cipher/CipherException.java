// Stand-in for the backend SDK's bundled crypto library (as.leap.external.crypto, not served by any
// registry): a failed encryption or decryption.
package as.leap.external.crypto.cipher;

import as.leap.external.crypto.core.CryptoException;

public class CipherException extends CryptoException {
    public CipherException(String message, Throwable cause) {
        super(message, cause);
    }
}
