/*
 * FAQ cache that counts as stale unless DateUtils.isSameDay accepts the stored FAQ update time;
 * fetch just marks the FAQ as updated in card prefs.
 */
package com.solnodex;

import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.utils.DateUtils;

import java.io.File;

class FaqCache extends FaqCardCache {

	public FaqCache(File cacheDir) {
		super(cacheDir);
	}

	@Override
	protected void fetch() {
		PreferenceManager2.getCardPrefs().markFaqUpdated();
	}
	
	@Override
	protected boolean isStale() {
		return !DateUtils.isSameDay(PreferenceManager2.getCardPrefs().getFaqUpdateTime());
	}

}
