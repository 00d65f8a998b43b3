/*
 * Persists one integer version code in the private "mercury_version" file and returns 0 when none
 * has been stored.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class VersionPrefs extends BasePrefs {

	private final SharedPreferences prefs;

	VersionPrefs(Context context) {
		super(context);

		prefs = context.getSharedPreferences("mercury_version", Context.MODE_PRIVATE);
	}

	private void putInt(String key, int value) {
		// Each write opens its own editor and applies it asynchronously.
		prefs.edit().putInt(key, value).apply();
	}

	public int getVersionCode() {
		return prefs.getInt("_version_code", 0);
	}

	public void setVersionCode(int version) {
		putInt("_version_code", version);
	}

	public void clear() {
		prefs.edit().clear().apply();
	}
}
