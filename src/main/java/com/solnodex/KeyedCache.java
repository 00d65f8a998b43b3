/*
 * Card cache that writes one file per key into its directory, treats any body as valid and answers
 * false to canUseCache.
 */
package com.solnodex;

import android.text.TextUtils;

import java.io.File;

abstract class KeyedCache extends CardCache{

	public KeyedCache(File cacheDir) {
		super(cacheDir);
	}

	protected void saveEntry(String key, String content) {
		// A null or empty key would name the directory itself, so nothing is written.
		if(TextUtils.isEmpty(key)) {
			return;
		}
		
		File dest = new File(cacheDir, key);
		writeFile(dest, content);
	}
	
	@Override
	protected boolean isValidContent(String body) {
		return true;
	}
	
	@Override
	protected boolean canUseCache() {
		return false;
	}
	
}
