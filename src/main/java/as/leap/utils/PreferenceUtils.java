/*
 * Wraps single-key reads and writes on a private SharedPreferences file named by the caller,
 * creating it on first use.
 */
package as.leap.utils;

import android.content.Context;

/**
 * Reads and writes one value of a named preference file.
 */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    public static String getString2(Context context, String name, String key, String defValue) {
        // defValue is returned when the key is absent. A value stored under another type throws
        // ClassCastException.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString2(Context context, String name, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later read sees the value.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static long getLong2(Context context, String name, String key, long defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void putLong2(Context context, String name, String key, long value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static void remove2(Context context, String name, String key) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    public static void clear2(Context context, String name) {
        // Removes every key of this named file only, leaving other preference files untouched.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
