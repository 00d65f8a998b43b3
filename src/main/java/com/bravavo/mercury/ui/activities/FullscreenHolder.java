package com.bravavo.mercury.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Black full-window frame that holds a page's HTML5 fullscreen (video) view. It takes every touch
 * so nothing reaches the browser underneath.
 */
class FullscreenHolder extends FrameLayout {

	public FullscreenHolder(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes any touch the children did not take, so it never reaches the
		// views below.
		return true;
	}
}
