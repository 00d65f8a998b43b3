/*
 * Keeps the current theme name and its version as strings in a private preference file; both read
 * as empty when they are unset.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class ThemePrefs extends BasePrefs {

	private SharedPreferences prefs;
	private PreferenceEditor prefsWriter;

	public ThemePrefs(Context context) {
		super(context);

		// The file name keeps this exact spelling; a different name would open a new, empty file.
		prefs = this.context.getSharedPreferences("merucry_application_theme", Context.MODE_PRIVATE);
		prefsWriter = new PreferenceEditor(prefs);
	}

	public void clear() {
		prefs.edit().clear().apply();
	}

	public void setCurrentTheme(String str) {
		prefsWriter.putString("current_theme", str);
	}

	public String getCurrentTheme() {
		return prefs.getString("current_theme", "");
	}

	public void setCurrentThemeVersion(String str) {
		prefsWriter.putString("current_theme_version", str);
	}

	public String getCurrentThemeVersion() {
		return prefs.getString("current_theme_version", "");
	}
}
