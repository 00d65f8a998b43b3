/*
 * The two tab layouts offered in settings, each with a numeric code and a title string resource.
 */
package com.bravavo.mercury.ui.widget;

import com.bravavo.mercury.R;

public enum TabMode {
	CLASSIC(1, R.string.preferences_settings_classic_tab_mode), 
	THUMBNAIL(0, R.string.preferences_settings_thumbnail_tab_mode);
	
	/**
	 * The code is not the ordinal: CLASSIC is 1 and THUMBNAIL 0.
	 */
	final public int code;
	final public int titleResId;
	
	private TabMode(int code, int titleResId) {
		this.code = code;
		this.titleResId = titleResId;
	}
}
