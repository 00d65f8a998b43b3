/*
 * Encrypts and decrypts byte arrays with Triple DES ("DESede"), using a key built from the
 * constant string below. Both directions derive the key the same way, so encryptMode output can be
 * fed back to decryptMode.
 */
package com.bravavo.zcloud.external.social.common.utils;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypt and Decrypt using 3DES method.
 */
public class SecurityUtils {
  private static final String ENCRYPT_KEY = "YOUR_3DES_KEY";

  /**
   * Fits the UTF-8 bytes of value into the 24 bytes a DESede key needs: a 10-byte value is copied
   * and followed by 14 zero bytes, and a 30-byte value keeps only its first 24 bytes.
   */
  public static byte[] build3DesKey(String value) throws UnsupportedEncodingException {
    byte[] key = new byte[24];
    byte[] temp = value.getBytes("UTF-8");

    if (key.length > temp.length) {
      System.arraycopy(temp, 0, key, 0, temp.length);
    } else {
      System.arraycopy(temp, 0, key, 0, key.length);
    }

    return key;
  }

  public static byte[] decryptMode(byte[] content) {
    try {
      SecretKey key = new SecretKeySpec(build3DesKey(ENCRYPT_KEY), "DESede");
      // No mode or padding is named, so the provider's defaults for DESede apply, and both methods
      // must resolve to the same ones.
      Cipher cipher = Cipher.getInstance("DESede");
      cipher.init(Cipher.DECRYPT_MODE, key);
      return cipher.doFinal(content);
    } catch (java.security.NoSuchAlgorithmException e1) {
      e1.printStackTrace();
    } catch (javax.crypto.NoSuchPaddingException e2) {
      e2.printStackTrace();
    } catch (java.lang.Exception e3) {
      e3.printStackTrace();
    }
    // Any failure, including a bad key or corrupt input, is printed and reported as a null result
    // instead of being thrown.
    return null;
  }

  public static byte[] encryptMode(byte[] src) {
    try {
      SecretKey key = new SecretKeySpec(build3DesKey(ENCRYPT_KEY), "DESede");
      Cipher cipher = Cipher.getInstance("DESede");
      cipher.init(Cipher.ENCRYPT_MODE, key);
      return cipher.doFinal(src);
    } catch (java.security.NoSuchAlgorithmException e1) {
      e1.printStackTrace();
    } catch (javax.crypto.NoSuchPaddingException e2) {
      e2.printStackTrace();
    } catch (java.lang.Exception e3) {
      e3.printStackTrace();
    }
    return null;
  }
}
