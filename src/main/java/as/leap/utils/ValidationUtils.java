package as.leap.utils;

import android.text.TextUtils;

import org.json.JSONObject;

import as.leap.exception.CloudException;

/**
 * Argument checks and the server's error answer.
 */
public final class ValidationUtils {

    private ValidationUtils() {
    }

    public static void requireNonEmpty(Object value, String name) {
        requireNonEmpty(value, name, false);
    }

    /**
     * A null value, or an empty string, is refused; allowEmpty lets an empty string pass.
     */
    public static void requireNonEmpty(Object value, String name, boolean allowEmpty) {
        if (value == null) {
            // Null is refused even when allowEmpty is set.
            throw new IllegalArgumentException(name + " cannot be null.");
        }
        // Only text is checked for emptiness, and " " passes; an empty list or array passes too.
        if (!allowEmpty && value instanceof CharSequence && TextUtils.isEmpty((CharSequence) value)) {
            throw new IllegalArgumentException(name + " cannot be empty.");
        }
    }

    /**
     * The server answers an error as {errorCode, errorMessage}; anything else is no error.
     */
    public static CloudException parseError(JSONObject json) {
        if (json == null || !json.has("errorCode")) {
            return null;
        }
        // A missing message gives "". A non-numeric errorCode gives code 0.
        return new CloudException(json.optInt("errorCode"), json.optString("errorMessage"));
    }
}
