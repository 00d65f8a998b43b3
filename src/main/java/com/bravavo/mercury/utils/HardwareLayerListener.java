/*
 * Animator listener that puts one view on a hardware layer when an animation starts and takes it
 * off when the animation ends.
 */
package com.bravavo.mercury.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Draws the view from a hardware layer while an animation runs.
 */
public class HardwareLayerListener extends AnimatorListenerAdapter {

	private final View view;

	public HardwareLayerListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Returns the view to normal drawing once the animation ends, so the layer is not kept
		// afterwards.
		view.setLayerType(View.LAYER_TYPE_NONE, null);
	}
}
