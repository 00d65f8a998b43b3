/*
 * Wraps one SharedPreferences and turns each write or removal into its own edit-and-apply, so each
 * call takes effect in memory at once and is saved to disk asynchronously. Calls made one after
 * another are not grouped; callers that need several keys changed together must use an editor of
 * their own.
 */
package com.bravavo.mercury.preferences;

import android.content.SharedPreferences;

public class PreferenceEditor {

    private final SharedPreferences prefs;

    public PreferenceEditor(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void removePref(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


}
