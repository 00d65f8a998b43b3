/*
 * Stores integers under caller-supplied keys in the "file_manager" preferences file, opened in
 * mode 0 (MODE_PRIVATE). A missing key reads as 0, and clearAll wipes every key in one apply.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class FileManagerStore extends BasePrefs {

    private SharedPreferences prefs;
    private PreferenceEditor writer;
    private final String prefsName = "file_manager";


    FileManagerStore(Context context) {
        super(context);
        prefs = this.context.getSharedPreferences("file_manager", 0);
        writer = new PreferenceEditor(prefs);
    }

    public int getValue(String key) {
        return prefs.getInt(key, 0);
    }

    public void clearAll() {
        prefs.edit().clear().apply();
    }

    public void setValue(String key, int value) {
        writer.putInt(key, value);
    }
}
