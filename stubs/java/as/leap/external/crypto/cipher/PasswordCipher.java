// Stand-in for the backend SDK's bundled crypto library (as.leap.external.crypto, not served by any
// registry): encryption under a password.
package as.leap.external.crypto.cipher;

public interface PasswordCipher {
    byte[] encrypt(byte[] data, char[] password) throws CipherException;

    byte[] decrypt(byte[] data, char[] password) throws CipherException;
}
