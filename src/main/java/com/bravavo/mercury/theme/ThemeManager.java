/*
 * Process-wide singleton that gives the app access to the theme selector. init must run first and
 * builds a new selector on every call. Before init, applyTheme returns false, getCurrentTheme
 * returns null and hasNoTheme returns false.
 */
package com.bravavo.mercury.theme;

import android.content.Context;

public class ThemeManager {
	
	private static ThemeManager instance = new ThemeManager();
	
	private ThemeManager(){
		
	}
	
	public static ThemeManager getInstance(){
		return instance;
	}

	private ThemeSelector selector = null;
	
	public void init(Context context){
		this.selector = new ThemeSelector(context);
	}
	
	public final boolean applyTheme(String themeName, String themeVariant) {
		boolean applied = false;
		if (selector != null) {
			// Passes true, so applying the theme and variant that are already saved does nothing
			// and returns false.
			applied = selector.applyTheme(themeName, themeVariant, true);
		}
		return applied;
	}
	
	public Theme getCurrentTheme() {
		if (selector != null) {
			return selector.getCurrentTheme();
		}
		return null;
	}
	
	public boolean hasNoTheme(){
		if(selector != null){
			return selector.hasNoTheme();
		}
		return false;
	}
}
