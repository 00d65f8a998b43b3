/*
 * Opens the "fm_new_files" preferences file in private mode. Its one operation, clearAll, removes
 * every entry in a single apply.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class NewFilesStore extends BasePrefs {

    private SharedPreferences prefs;
    private PreferenceEditor writer;

    NewFilesStore(Context context) {
        super(context);
        prefs = this.context.getSharedPreferences("fm_new_files", 0);
        writer = new PreferenceEditor(prefs);
    }

    public void clearAll() {
        prefs.edit().clear().apply();
    }
}
