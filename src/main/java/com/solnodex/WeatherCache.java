/*
 * Weather card cache whose entries are keyed by city id. createSubscription fetches every city in
 * card prefs on the cache's scheduler, saving and invalidating as each result arrives.
 * getWeatherItems later parses each saved entry in the same city order.
 */
package com.solnodex;

import android.util.Pair;

import com.solnodex.model.EmptyWeatherItem;
import com.solnodex.model.WeatherItem;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.filter.WeatherFetcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class WeatherCache extends KeyedCache {

	public WeatherCache(File cacheDir) {
		super(cacheDir);
	}

	@Override
	protected void fetch() {
		PreferenceManager2.getCardPrefs().markWeatherUpdated();
	}

	@Override
	protected boolean isStale() {
		long updateTime = PreferenceManager2.getCardPrefs().getWeatherUpdateTime();
		// Stale after one hour: 60 * 60 * 1000 = 3,600,000 ms, so data updated 59 minutes ago is
		// still fresh.
		return System.currentTimeMillis() - updateTime >= 60 * 60 * 1000;
	}

	@Override
	protected rx.Subscription createSubscription() {
		final List<String> names = PreferenceManager2.getCardPrefs().getCityIds();
		// With no cities configured, no fetch starts and null is returned.
		if (names != null && !names.isEmpty()) {
			return WeatherFetcher.fetchAllCities(names).subscribeOn(getScheduler()).subscribe(new rx.functions.Action1<Pair<String, String>>() {
				@Override
				public void call(Pair<String, String> pair) {
					saveEntry(pair.first, pair.second);
					// Invalidating per city lets the handler react before all cities have arrived.
					invalidate();
				}
			}, this, this);
		}
		return null;
	}

	public ArrayList<WeatherItem> getWeatherItems() {
		ArrayList<WeatherItem> items = new ArrayList<WeatherItem>();
		List<String> names = PreferenceManager2.getCardPrefs().getCityIds();
		if (names != null && !names.isEmpty()) {
			for (String city : names) {
				WeatherItem item = WeatherFetcher.parseWeather(readFile(city), city);
				if (item != null) {
					items.add(item);
				} else {
					// A placeholder keeps one item per city id, in id order, even when parsing
					// fails or nothing was saved.
					items.add(new EmptyWeatherItem());
				}
			}
			
			MercuryUtils.logDebug("CN weather list:" + items.toString());
		}
		return items;
	}
}
