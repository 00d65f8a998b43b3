/*
 * Stores speed-dial data in two private files. Hot apps, timestamp and items live in
 * "speed_dial_v_2" and are written through PreferenceEditor. Arbitrary keyed strings live in
 * "speeddial" and are written directly. clear empties both files.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SpeedDialPrefs extends BasePrefs {

	private SharedPreferences dialPrefs;
	private SharedPreferences legacyPrefs;
	private PreferenceEditor prefsWriter;

	public SpeedDialPrefs(Context context) {
		super(context);

		dialPrefs = this.context.getSharedPreferences("speed_dial_v_2", Context.MODE_PRIVATE);
		legacyPrefs = this.context.getSharedPreferences("speeddial", Context.MODE_PRIVATE);
		prefsWriter = new PreferenceEditor(dialPrefs);
	}

	public String getHotApps() {
		// Returns null, not an empty string, when no hot apps were saved.
		return dialPrefs.getString("hotapps", null);
	}

	public void setHotApps(String str) {
		prefsWriter.putString("hotapps", str);
	}

	public void putValue(String key, String str) {
		// Writes to the legacy file bypass PreferenceEditor and commit through their own editor
		// with apply.
		SharedPreferences.Editor editor = legacyPrefs.edit();
		editor.putString(key, str);
		editor.apply();
	}

	public String getTimestamp() {
		return dialPrefs.getString("ts", "");
	}

	public void setTimestamp(String str) {
		prefsWriter.putString("ts", str);
	}

	public String getItems() {
		return dialPrefs.getString("items", "");
	}

	public void setItems(String str) {
		prefsWriter.putString("items", str);
	}

	public String getLegacyValue(String key) {
		// A key missing from the legacy file reads as an empty string.
		return legacyPrefs.getString(key, "");
	}

	public void clear() {
		dialPrefs.edit().clear().apply();
		legacyPrefs.edit().clear().apply();
	}
}
