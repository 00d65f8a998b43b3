/*
 * Pairs a string resource id for a menu entry's label with an optional PopMenuIconTint that
 * produces its icon.
 */
package com.bravavo.mercury.model.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bravavo.mercury.theme.PopMenuIconTint;

public class MenuItem {
	
	private int description;
	
	private PopMenuIconTint localBaseTheme;
	
	public MenuItem(int description, PopMenuIconTint localBaseTheme) {
		super();
		this.description = description;
		this.localBaseTheme = localBaseTheme;
	}
	
	public int getDescription() {
		return description;
	}

	public Drawable getResource(Context context, boolean isTransparent){
		return getResource(context, isTransparent, false);
	}
	
	/**
	 * Delegates to the tint and returns null when there is none, so callers must allow a missing
	 * icon. The two-argument form passes isFullSize as false.
	 */
	public Drawable getResource(Context context, boolean isTransparent, boolean isFullSize){
		if(localBaseTheme != null)
			return localBaseTheme.getTintedDrawable(context, isTransparent, isFullSize);
		else
			return null;
	}

	public void setDescription(int description) {
		this.description = description;
	}

	public void setLocalBaseTheme(PopMenuIconTint localBaseTheme) {
		this.localBaseTheme = localBaseTheme;
	}
	
}
