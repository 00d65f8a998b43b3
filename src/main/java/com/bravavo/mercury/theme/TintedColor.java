package com.bravavo.mercury.theme;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * Icon plus optional tint sources; a fixed color wins over the theme attribute, which wins over
 * the light and dark colors.
 */
public class TintedColor {
	
	private Integer color = null;
	private Integer lightColor = null;
	private Integer darkColor = null;
	private Integer colorAttr = null;
	private String colorAttrName = null;
	
	private int iconRes;
	
	public TintedColor(int iconRes) {
		this(iconRes, null);
	}
	
	public TintedColor(int iconRes, Integer color) {
		this.iconRes = iconRes;
		this.color = color;
	}
	
	/**
	 * Will return a tinted {@link Drawable} based on the stored color and
	 * the passed in value.
	 * @param c - application or activity {@link Context}
	 * @param selected - true if the image must show up over a dark background
	 * @return the tinted drawable
	 */
	public Drawable getTintedDrawable(Context c, boolean selected) {
		return getTintedDrawable(c, selected, false);
	}
	
	public Drawable getTintedDrawable(Context c, boolean selected, boolean forceLight) {
		Integer tint = null;
		
		// ThemeManager returns null before init, which skips the theme branch.
		Theme theme = ThemeManager.getInstance().getCurrentTheme();
		
		if (color != null) {
			tint = c.getResources().getColor(color);
		} else if(theme != null && !forceLight && !ThemeManager.getInstance().hasNoTheme()){
			if(colorAttr == null){
				// Without an attribute set, the light color's resource id is used as the id passed
				// to the theme.
				colorAttr = lightColor;
			}
			// Without an attribute name no tint is applied, even though a theme is active.
			if(colorAttr != null && !TextUtils.isEmpty(colorAttrName)){
				tint = theme.getColor(colorAttr, colorAttrName);
			}
		} else if (selected) {
			if(darkColor != null){
				tint = c.getResources().getColor(darkColor);
			}
		} else if (lightColor != null){
			tint = c.getResources().getColor(lightColor);
		}

		Drawable d = c.getResources().getDrawable(iconRes);
		if (d != null && tint != null) {
			// mutate keeps the filter from spreading to other drawables that share the same cached
			// state.
			d.mutate().setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP));
		}
		return d;
	}
	
	public void setColors(int lightColor, int darkColor) {
		this.lightColor = lightColor;
		this.darkColor = darkColor;
	}
	
	public void setColorAttr(int attrId, String defColor) {
		colorAttr = attrId;
		colorAttrName = defColor;
	}

}
