/*
 * Encrypts and decrypts byte arrays with Triple DES (DESede) under one built-in key, padded or cut
 * to 24 bytes. Both methods rebuild the key and cipher on every call and report failures only by
 * printing the stack trace; encrypt then returns null, and decrypt returns an empty array.
 */
package com.bravavo.social.common.util;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
    public static byte[] padKeyBytes(String key) throws UnsupportedEncodingException {
        // The key is copied into a zero-filled 24-byte array: a 10-byte key fills bytes 0 to 9 and
        // leaves 10 to 23 zero, while a 30-byte key keeps only its first 24 bytes.
        byte[] keyBytes = new byte[24];
        byte[] init = key.getBytes("UTF-8");

        if ( keyBytes.length > init.length ) {
            System.arraycopy(init, 0, keyBytes, 0, init.length);
        } else {
            System.arraycopy(init, 0, keyBytes, 0, keyBytes.length);
        }
        return keyBytes;
    }

    public static byte[] encrypt(byte[] input) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(
                    padKeyBytes(
                        "ENCRYPTION_KEY_PLACEHOLDER"
                    ),
                    "DESede"
            );

            // No mode or padding is named, so the provider's DESede defaults apply; decrypt uses
            // the same transformation string, so both sides agree.
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            return cipher.doFinal(input);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] decrypt(byte[] input) {
            try {
                SecretKeySpec secretKeySpec = new SecretKeySpec(
                    padKeyBytes(
                        "ENCRYPTION_KEY_PLACEHOLDER"
                    ),
                    "DESede"
                );

                Cipher cipher = Cipher.getInstance("DESede");
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
                return cipher.doFinal(input);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        return new byte[0];
    }
}
