/*
 * Turns text into the lower-case hex MD5 of its UTF-8 bytes; hash and hashUrl both forward to md5,
 * so the same text always gives the same key.
 */
package com.bravavo.mercury.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The one hash helper: lower-case hex MD5 of the UTF-8 text, safe as a file name or cache key.
 */
public class HashUtils {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives two hex digits, high half first; masking with 0xf drops the
                // sign, so the byte -1 gives "ff", and the 16-byte digest gives 32 characters.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5 and UTF-8, so these checked exceptions are
            // rethrown as unchecked ones.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hash(String text) {
        return md5(text);
    }

    public static String hashUrl(String url) {
        return md5(url);
    }
}
