/*
 * Keeps cloud drive tokens and on/off flags in the private preferences file "mercury_drive_info",
 * apart from the browser settings. The token getters return null when nothing is stored, and the
 * enabled flags default to false.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class CloudDriveStore extends BasePrefs {

    private final SharedPreferences prefs;

    public CloudDriveStore(Context context) {
        super(context);
        prefs = context.getSharedPreferences("mercury_drive_info", Context.MODE_PRIVATE);
    }

    /**
     * Each write uses a fresh editor with apply, so the value is visible in memory at once and
     * reaches disk in the background.
     */
    private void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getDropboxToken() {
        return prefs.getString("_db", null);
    }

    public void setDropboxToken(String token) {
        putString("_db", token);
    }

    public void setOneDriveEnabled(boolean isEnabled) {
        putBoolean("_od", isEnabled);
    }

    public String getGoogleDriveToken() {
        return prefs.getString("_gd", null);
    }

    public void setGoogleDriveToken(String token) {
        putString("_gd", token);
    }

    public void setBoxEnabled(boolean isEnabled) {
        putBoolean("_box", isEnabled);
    }

    public boolean isOneDriveEnabled() {
        return prefs.getBoolean("_od", false);
    }

    public boolean isBoxEnabled() {
        return prefs.getBoolean("_box", false);
    }
}
