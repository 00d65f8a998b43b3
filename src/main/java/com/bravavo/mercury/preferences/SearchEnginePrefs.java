/*
 * Stores a search engine data version and a country string in the private file search_engine_v_2,
 * writing through a PreferenceEditor over the same prefs.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SearchEnginePrefs extends BasePrefs {

	private SharedPreferences prefs;
	private PreferenceEditor store;

	SearchEnginePrefs(Context context) {
		super(context);
		prefs = context.getSharedPreferences("search_engine_v_2",
				Context.MODE_PRIVATE);
		store = new PreferenceEditor(prefs);
	}

	/**
	 * The version is kept as text and reads "0" before setVersion is first called.
	 */
	public String getVersion() {
		return prefs.getString("version", "0");
	}

	public void setVersion(String version) {
		store.putString("version", version);
	}

	public void clear12() {
		prefs.edit().clear().apply();
	}

	public void setCountry(String country) {
		store.putString("country", country);
	}

}
