/*
 * Maps each weather city id to a stored string in the private "yahoo_weather_city" file, one key
 * per id.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravavo.mercury.utils.filter.CitySuggestion;

class YahooCityPrefs extends BasePrefs {

	private final String prefsName;
	private SharedPreferences prefs;
	private PreferenceEditor prefsWriter;

	YahooCityPrefs(Context context) {
		super(context);
		prefsName = "yahoo_weather_city";
		prefs = this.context.getSharedPreferences("yahoo_weather_city", Context.MODE_PRIVATE);
		prefsWriter = new PreferenceEditor(prefs);
	}

	public String getCityInfo(String id) {
		CitySuggestion city = new CitySuggestion();
		// The stored string, or an empty one for an unknown id, becomes the CitySuggestion
		// details; after parseDetails the count field is returned.
		city.details = prefs.getString(id, "");
		city.parseDetails();
		return city.count;
	}

	public void putCityInfo(String id, String city) {
		prefsWriter.putString(id, city);
	}
}
