/*
 * Caches weather per city, one file per city id from the weather card preferences. isStale reports
 * true an hour after the last recorded update, and fetch records a new update time.
 * createSubscription fetches every stored city and saves each (id, content) pair through saveEntry
 * before invalidating; getWeatherList parses those files back in id order.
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

public class UsWeatherCache extends KeyedCache{

	public UsWeatherCache(File cacheDir) {
		super(cacheDir);
	}

	@Override
	protected void fetch() {
		PreferenceManager2.getWeatherCardPrefs().markWeatherUpdated();
	}
	
	@Override
	protected boolean isStale() {
		long lastFetch = PreferenceManager2.getWeatherCardPrefs().getWeatherUpdateTime();
		// 3600000 ms is one hour; an equal gap already counts as stale.
		return  (System.currentTimeMillis() - lastFetch) >= 3600000L;
	}
	
	@Override
	protected rx.Subscription createSubscription() {
		List<String> usKeys = PreferenceManager2.getWeatherCardPrefs().getWeatherCityIds();
		// Without stored city ids no fetch is started and null is returned.
		if(usKeys == null || usKeys.isEmpty()) {
			return null;
		}
		return WeatherFetcher.fetchAllCities(usKeys).subscribeOn(getScheduler()).subscribe(new rx.functions.Action1<Pair<String, String>>() {

			@Override
			public void call(Pair<String, String> result) {
				// Each result is saved under its city id, the same key getWeatherList reads.
				saveEntry(result.first, result.second);
				invalidate();
			}
			
		}, this, this);
	}
	
	public ArrayList<WeatherItem> getWeatherList() {
        ArrayList<WeatherItem> weatherList = new ArrayList<WeatherItem>();
        
        List<String> usKeys = PreferenceManager2.getWeatherCardPrefs().getWeatherCityIds();
        if(usKeys != null && !usKeys.isEmpty()) {
	        for(String key : usKeys) {
	        	// A missing or unparseable file yields an EmptyWeatherItem, so the list always has
	        	// one entry per city id in the same order.
	        	WeatherItem item = WeatherFetcher.parseWeather(readFile(key), key);
	        	if(item != null) {
	        		weatherList.add(item);
	        	} else {
	        		weatherList.add(new EmptyWeatherItem());
	        	}
	        }
	        MercuryUtils.logDebug("US weather list:" + weatherList.toString());  
        }
             
        return weatherList;
    }
	
}
