/*
 * A bottom bar that inflates its own layout and slides vertically to hide or show, keeping the
 * requested state in a flag. Each hide or show cancels any running slide first and starts from the
 * current offset, so reversing midway does not jump. updateBackground picks a dark or light
 * default background, or the current theme's drawable when one is set.
 */
package com.bravavo.mercury.ui.widget.bar;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.bravavo.mercury.R;
import com.bravavo.mercury.theme.Theme;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.utils.ViewUtils;

public class ControlBar extends FrameLayout {

	private ObjectAnimator animator;
	/**
	 * Set as soon as hide or show is called, not when the slide ends, so isBarShown reports the
	 * target state while animating.
	 */
	private boolean shown = true;
	
	public ControlBar(Context context) {
		super(context);
		inflateLayout();
	}

	public ControlBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout();
	}
	
	private void inflateLayout() {
		LayoutInflater.from(getContext()).inflate(R.layout.controlbar, this, true);
	}
	
	/**
	 * Dropping the reference lets the next call start a fresh animator; the view keeps whatever
	 * offset the cancelled slide had reached.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void cancelAnimator() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void hide() {
		shown = false;
		cancelAnimator();
		// Slides down by the bar's own measured height, e.g. a 48 px bar ends at translationY 48;
		// before measurement that height is 0 and the bar does not move.
		animator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), getMeasuredHeight());
		animator.start();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void show(boolean animate) {
		shown = true;
		cancelAnimator();
		if (animate) {
			animator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), 0);
			animator.start();
		} else {
			setTranslationY(0);
		}
	}
	
	public void updateBackground(boolean currentTheme) {
		Theme theme = ThemeManager.getInstance().getCurrentTheme();
		if (ThemeManager.getInstance().hasNoTheme() || theme == null) {
			if (currentTheme) {
				setBackgroundResource(R.drawable.bg_bottom_control_bar_default_dark);
			} else {
				setBackgroundResource(R.drawable.bg_bottom_control_bar_default);
			}
		} else {
			// With a custom theme the night flag is ignored and the theme's drawable is used.
			Drawable drawable = theme.getUnscaledDrawable(
					R.drawable.bg_bottom_control_bar_default, null,
					"bg_bottom_control_bar_default.png");
			ViewUtils.setBackground(this, drawable);
		}
	}
	
	public boolean isBarShown() {
		return shown;
	}

}
