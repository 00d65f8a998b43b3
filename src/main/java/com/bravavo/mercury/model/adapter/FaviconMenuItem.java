/*
 * Pairs a menu label's string resource id with a PopMenuIconTint, and builds the drawable only
 * when createIcon is called with a context and the setting flag that chooses the tint.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bravavo.mercury.theme.PopMenuIconTint;

public class FaviconMenuItem {

	private int textResId;
	private PopMenuIconTint icon;

	public FaviconMenuItem(int textResId, PopMenuIconTint icon) {
		super();
		this.textResId = textResId;
		this.icon = icon;
	}

	public int getTextResId() {
		return textResId;
	}

	public Drawable createIcon(Context context, boolean settingFourEnabled) {
		return icon.getTintedDrawable(context, settingFourEnabled);
	}
}
