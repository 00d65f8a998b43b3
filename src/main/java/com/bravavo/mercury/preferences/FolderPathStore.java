/*
 * Maps caller keys to folder path strings in the preferences file "f_folder_p", and an absent key
 * reads as "". Writes and removals each go through PreferenceEditor with apply. getPreferences
 * exposes the underlying SharedPreferences so callers can read it or listen to it directly.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class FolderPathStore extends BasePrefs {

    private final SharedPreferences prefs;
    private PreferenceEditor writer;

    FolderPathStore(Context context) {
        super(context);
        prefs = this.context.getSharedPreferences("f_folder_p", 0);
        writer = new PreferenceEditor(prefs);
    }

    public SharedPreferences getPreferences() {
        return prefs;
    }

    public String getFolderPath(String key) {
        return prefs.getString(key, "");
    }

    public void setFolderPath(String key, String value) {
        writer.putString(key, value);
    }

    public void clearAll() {
        prefs.edit().clear().apply();
    }

    public void removeFolderPath(String folderKey) {
        writer.removePref(folderKey);
    }
}
