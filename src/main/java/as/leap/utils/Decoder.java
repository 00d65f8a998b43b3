package as.leap.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Reads back values that are kept Base64-encoded.
 */
public final class Decoder {

    private Decoder() {
    }

    public static String decode(String encoded) {
        // Bad Base64 input throws IllegalArgumentException; it does not return null.
        return new String(Base64.decode(encoded, Base64.DEFAULT), Charset.forName("UTF-8"));
    }
}
