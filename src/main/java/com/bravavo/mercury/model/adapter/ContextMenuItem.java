/*
 * Describes one context-menu entry: an optional tint resource for its icon, a string resource for
 * its title, and a preference key that ContextMenuAdapter checks to decide whether to highlight
 * the row.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bravavo.mercury.theme.PopMenuIconTint;

public class ContextMenuItem {

	public PopMenuIconTint resource;
	public final int titleRes;
	public final String key;
	
	public ContextMenuItem(PopMenuIconTint resource, int titleRes,String key){
		this.resource = resource;
		this.titleRes = titleRes;
		this.key = key;
		
	}
	
	/**
	 * Returns null when no tint resource was given, so the row shows its title with no icon.
	 */
	public Drawable getDrawable(Context context,boolean isNight,boolean enabled){
		
		if (resource != null) {			
			return resource.getTintedDrawable(context,isNight,enabled);
		}else{
			return null;
		}
	}
}
