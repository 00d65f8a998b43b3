/*
 * Supplies the FAQ cache's update record: fetch stamps the FAQ update time in the weather card
 * preferences, and isStale reports true once that time is not today.
 */
package com.solnodex;

import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.utils.DateUtils;

import java.io.File;

class UsFaqCache extends FaqCardCache{

	public UsFaqCache(File dir) {
		super(dir);
	}

	@Override
	protected void fetch() {
		PreferenceManager2.getWeatherCardPrefs().updateFaqTime();
	}
	
	@Override
	protected boolean isStale() { 
		return !DateUtils.isSameDay(PreferenceManager2.getWeatherCardPrefs().getFaqUpdateTime());
	}
	
}
