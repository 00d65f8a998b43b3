package com.bravavo.image.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;

/**
 * Bitmap drawable that follows its view's state: darkened while pressed or focused, plain
 * otherwise.
 */
public class StateBitmapDrawable extends BitmapDrawable {

	public StateBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	@Override
	public boolean isStateful() {
		// Without true the view never passes its state, so onStateChange would not run.
		return true;
	}

	@Override
	protected boolean onStateChange(int[] states) {
		boolean pressed = false;
		for (int state : states) {
			if (state == android.R.attr.state_pressed || state == android.R.attr.state_focused) {
				pressed = true;
			}
		}
		if (pressed) {
			// 0x60 alpha (96 of 255) black is drawn only over the bitmap's own pixels (SRC_ATOP),
			// so transparent areas stay clear.
			setColorFilter(Color.argb(0x60, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
		} else {
			clearColorFilter();
		}
		// true asks for a redraw, even when the filter did not change.
		return true;
	}
}
