// Stand-in for the backend SDK's bundled crypto library (as.leap.external.crypto, not served by any
// registry), on javax.crypto: AES-CBC under a PBKDF2 key. Output = salt(16) + iv(16) + ciphertext.
package as.leap.external.crypto.cipher;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class DefaultPasswordCipher implements PasswordCipher {

    private static final int SALT_SIZE = 16;
    private static final int ITERATIONS = 1000;

    private static Cipher cipher(int mode, char[] password, byte[] salt, byte[] iv) throws GeneralSecurityException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        byte[] key = factory.generateSecret(new PBEKeySpec(password, salt, ITERATIONS, 128)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    @Override
    public byte[] encrypt(byte[] data, char[] password) throws CipherException {
        try {
            SecureRandom random = new SecureRandom();
            byte[] salt = new byte[SALT_SIZE];
            byte[] iv = new byte[SALT_SIZE];
            random.nextBytes(salt);
            random.nextBytes(iv);
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, password, salt, iv).doFinal(data);
            byte[] result = new byte[2 * SALT_SIZE + encrypted.length];
            System.arraycopy(salt, 0, result, 0, SALT_SIZE);
            System.arraycopy(iv, 0, result, SALT_SIZE, SALT_SIZE);
            System.arraycopy(encrypted, 0, result, 2 * SALT_SIZE, encrypted.length);
            return result;
        } catch (GeneralSecurityException e) {
            throw new CipherException("encrypt failed", e);
        }
    }

    @Override
    public byte[] decrypt(byte[] data, char[] password) throws CipherException {
        if (data.length < 2 * SALT_SIZE) {
            throw new CipherException("data too short", null);
        }
        try {
            byte[] salt = Arrays.copyOfRange(data, 0, SALT_SIZE);
            byte[] iv = Arrays.copyOfRange(data, SALT_SIZE, 2 * SALT_SIZE);
            return cipher(Cipher.DECRYPT_MODE, password, salt, iv)
                    .doFinal(Arrays.copyOfRange(data, 2 * SALT_SIZE, data.length));
        } catch (GeneralSecurityException e) {
            throw new CipherException("decrypt failed", e);
        }
    }
}
