/*
 * Reads and writes reading list options in their own private preferences file, with every setter
 * committing through apply(). Each getter supplies a default, so a missing key reads as font size
 * 2, Wi-Fi only true, Pocket sync false or reading type 0.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class ReadingListSettings extends BasePrefs {

    private SharedPreferences prefs;

    public ReadingListSettings(Context context) {
        super(context);
        prefs = context.getSharedPreferences("readinglist_settingsactivity", Context.MODE_PRIVATE);
    }
    public void setFontSize(int fontSize) {

        Editor editor = prefs.edit();
        editor.putInt("key_font_size", fontSize);
        editor.apply();
    }
    public int getFontSize() {
        return prefs.getInt("key_font_size", 2);
    }
    public void setAccessOnlyWifi(boolean access) {
        Editor editor = prefs.edit();
        editor.putBoolean("key_access_only_wifi", access);
        editor.apply();
    }

    /**
     * Exposes the underlying SharedPreferences so callers can read the keys directly, bypassing
     * these typed accessors.
     */
    public SharedPreferences getPrefs() {
        return prefs;
    }

    public void setReadingType(int type) {
        Editor editor = prefs.edit();
        editor.putInt("key_reading_type", type);
        editor.apply();
    }

    public void setSyncPocket(boolean aSync) {
        Editor editor = prefs.edit();
        editor.putBoolean("key_sync_pocket", aSync);
        editor.apply();
    }

    public boolean isAccessOnlyWifi() {
        return prefs.getBoolean("key_access_only_wifi", true);
    }

    public boolean isSyncPocket() {
        return prefs.getBoolean("key_sync_pocket", false);
    }

    public int getReadingType() {
        return prefs.getInt("key_reading_type", 0);
    }

    /**
     * After this, every getter returns its default again.
     */
    public void clear9() {
        prefs.edit().clear().apply();
    }
}
