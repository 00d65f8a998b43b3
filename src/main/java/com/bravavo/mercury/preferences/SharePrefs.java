/*
 * Keeps a single share record string in the private "share" preferences file.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefs extends BasePrefs {

	private SharedPreferences prefs;
	private PreferenceEditor store;

	SharePrefs(Context context) {
		super(context);
		prefs = context.getSharedPreferences("share", Context.MODE_PRIVATE);
		store = new PreferenceEditor(prefs);
	}

	/**
	 * Returns null rather than an empty string when no record has been saved, including after
	 * clear13.
	 */
	public String getShareRecord() {
		return prefs.getString("share_record", null);
	}

	public void setShareRecord(String record) {
		store.putString("share_record", record);
	}

	public void clear13() {
		prefs.edit().clear().apply();
	}

}
