package com.bravavo.mercury.ui.widget.toast.listeners;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener with empty methods, to override only the ones needed.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {

	/**
	 * All three callbacks are empty, so a subclass that overrides one leaves the others silent.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
