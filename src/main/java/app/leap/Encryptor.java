/*
 * A single enum instance holds a session key and its password-encrypted form. generateKey makes a
 * random UUID key and encrypts it, decrypt recovers the key from Base64 ciphertext, and
 * updateEncryptedKey re-encrypts the current key under a new password. Fields are volatile so
 * every thread reads the latest values.
 */
package app.leap;

import android.util.Base64;

import as.leap.external.crypto.cipher.CipherException;
import as.leap.external.crypto.cipher.DefaultPasswordCipher;
import as.leap.external.crypto.cipher.PasswordCipher;
import as.leap.utils.CommonUtils;

import java.io.UnsupportedEncodingException;

public enum Encryptor {

    INSTANCE;

    private PasswordCipher cipher = new DefaultPasswordCipher();
    private volatile byte[] encryptedKey;
    private volatile String password;
    private volatile String sessionKey;

    /**
     * Stores the decoded bytes as encryptedKey before decrypting, so that field changes even if
     * decryption throws. The password argument is used but not stored.
     */
    public String decrypt(String base64Data, String password) throws CipherException, UnsupportedEncodingException {
        encryptedKey = Base64.decode(base64Data, Base64.DEFAULT);
        byte[] keyBytes = cipher.decrypt(encryptedKey, password.toCharArray());
        sessionKey = new String(keyBytes, "UTF-8");
        return sessionKey;
    }

    public void generateKey(String password) throws CipherException {
        this.password = password;
        sessionKey = CommonUtils.randomUuid();
        byte[] bytes = sessionKey.getBytes();
        encryptedKey = cipher.encrypt(bytes, password.toCharArray());
    }

    public synchronized boolean hasKey() {
        return sessionKey != null;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * Only has a value once generateKey, decrypt or updateEncryptedKey has set encryptedKey.
     */
    public String getEncryptedKeyBase64() {
        return Base64.encodeToString(encryptedKey, Base64.DEFAULT);
    }

    /**
     * Needs a session key already set. The key itself stays the same; only its encrypted form and
     * the stored password change.
     */
    public void updateEncryptedKey(String userPassword) throws CipherException {
        this.password = userPassword;
        byte[] bytes = sessionKey.getBytes();
        encryptedKey = cipher.encrypt(bytes, userPassword.toCharArray());
    }

}
