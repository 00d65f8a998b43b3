/*
 * Builds a menu icon drawable and tints it for the current theme.
 */
package com.bravavo.mercury.theme;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import com.bravavo.mercury.R;

public class PopMenuIconTint {
	
	private Integer color = null;
	
	private int iconRes;
	
	public PopMenuIconTint(int iconRes) {
		this(iconRes, null);
	}
	
	public PopMenuIconTint(int iconRes, Integer color) {
		this.iconRes = iconRes;
		this.color = color;
	}
	
	public Drawable getTintedDrawable(Context c, boolean selected) {
		return getTintedDrawable(c, selected, false);
	}
	
	public Drawable getTintedDrawable(Context c, boolean selected, boolean forceLight) {
		int tint = -1;
		
		Theme theme = ThemeManager.getInstance().getCurrentTheme();
		
		// Tint order: an explicit color resource id comes first. Next, when a theme is saved and
		// forceLight is off, the current theme's normal menu icon color is used. Otherwise the
		// dark color is used for selected items and the normal color for the rest.
		if (color != null) {
			tint = c.getResources().getColor(color);
		} else if(theme != null && !forceLight && !ThemeManager.getInstance().hasNoTheme()){
			tint = theme.getColor(R.color.ic_pop_menu_item_normal, "ic_pop_menu_item_normal");
		} else if (selected) {
			tint = c.getResources().getColor(R.color.ic_pop_menu_item_normal_dark);
		} else {
			tint = c.getResources().getColor(R.color.ic_pop_menu_item_normal);
		}

		Drawable d = c.getResources().getDrawable(iconRes);
		if (d != null) {
			// mutate keeps this color filter off other drawables loaded from the same resource.
			// SRC_ATOP paints the tint only over the icon's opaque pixels.
			d.mutate().setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP));
		}
		return d;
	}

}
