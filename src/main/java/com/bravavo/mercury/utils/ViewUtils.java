/*
 * Sets view backgrounds, and reads a view's position on screen and its unconstrained measured
 * size, each returned as a pair of integers.
 */
package com.bravavo.mercury.utils;

import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;

/**
 * View helpers.
 */
public class ViewUtils {

	public static void setBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}

	/**
	 * setBackgroundCompat and setButtonBackground only forward to setBackground, which calls
	 * View.setBackground directly.
	 */
	public static void setBackgroundCompat(View view, Drawable drawable) {
		setBackground(view, drawable);
	}

	public static void setButtonBackground(View button, Drawable drawable) {
		setBackground(button, drawable);
	}

	/** The view's x and y on the screen. */
	public static Pair<Integer, Integer> getLocation(View view) {
		int[] location = new int[2];
		// Fills the two-slot array with x, then y, in screen pixels.
		view.getLocationOnScreen(location);
		return new Pair<Integer, Integer>(location[0], location[1]);
	}

	/** Width and height the view wants without limits. */
	public static Pair<Integer, Integer> measure(View view) {
		// An UNSPECIFIED spec lets the view report the size it wants; the measure call also
		// replaces the view's measured width and height until its next layout.
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
		return new Pair<Integer, Integer>(view.getMeasuredWidth(), view.getMeasuredHeight());
	}
}
