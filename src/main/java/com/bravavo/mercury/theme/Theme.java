/*
 * Base type for every theme. Colors and drawables are looked up by resource id plus a name, so a
 * subclass can resolve from either. It keeps the context, and the theme name and variant that
 * setTheme records; the base setTheme returns false.
 */
package com.bravavo.mercury.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class Theme {
	
	protected final Context context;
	private String themeName;
	private String themeVariant;
	
	public Theme(Context context) {
		this.context = context;
	}
	
	public abstract int getColor(int id, String colorName);
	
	public abstract Drawable getDrawable(int id, String resName, String fileName);
	
	public String getThemeName() {
		return this.themeName;
	}
	
	public boolean setTheme(String themeName, String themeVariant) {
		this.themeName = themeName;
		this.themeVariant = themeVariant;
		return false;
	}
	
	public abstract Drawable getUnscaledDrawable(int id, String resName, String fileName);
	
	public abstract String getBaseTheme();
	
	public abstract Drawable getOriginalDrawable(int id, String resName, String fileName);

}
