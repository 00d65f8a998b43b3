/*
 * Stacks three bars from the controlbar layout in a ViewAnimator and shows one at a time: the tool
 * bar at child index 0, the finder at 1 and the assistant bar at 2. These indices therefore depend
 * on the child order in that layout. Most calls only forward listeners, theme and enable flags to
 * the matching child. show and hide slide the whole control bar vertically by animating
 * translationY.
 */
package com.bravavo.mercury.ui.widget.controlbar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ViewAnimator;

import com.bravavo.mercury.R;

public class ControlBar extends ViewAnimator {
	private ToolBar toolBar;
	private Finder finder;
	private AssistantBar assistantBar;
	private ObjectAnimator animator;
	private boolean shown = true;

	public ControlBar(Context context) {
		super(context);
		init();
	}

	public ControlBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.controlbar, this, true);
		toolBar = (ToolBar) findViewById(R.id.tool_bar);
		finder = (Finder) findViewById(R.id.finder);
		assistantBar = (AssistantBar) findViewById(R.id.assistant_bar);
		setDisplayedChild(0);
	}

	/**
	 * Stopping the running animator first keeps an earlier show or hide from fighting the new one.
	 */
	private void cancelAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	public void setMenuDisabled(boolean disabled) {
		toolBar.setMenuDisabled(disabled);
	}

	public boolean isFinderFocused() {
		return finder.isFocused();
	}

	/**
	 * The tool bar is asked first, and the finder is tried only when the tool bar returns false.
	 * The result is false when neither child handles the action.
	 */
	public boolean setActionEnabled(ControlAction action, boolean enabled) {
		return toolBar.setActionEnabled(action, enabled) || finder.setActionEnabled(action, enabled);
	}

	public void show() {
		shown = true;
		cancelAnimation();
		// Starts from the current offset, so a hide interrupted halfway slides back from where it
		// stopped.
		animator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), 0);
		animator.start();
	}

	public void setPluginDisabled(boolean disabled) {
		toolBar.setPluginDisabled(disabled);
	}

	public void hide() {
		shown = false;
		cancelAnimation();
		// The target is the bar's own measured height, which moves it fully below its resting
		// place; before the first measure that height is 0 and the bar does not move.
		animator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), getMeasuredHeight());
		animator.start();
	}

	public void applyTheme(boolean useBuiltInTheme) {
		toolBar.applyTheme(useBuiltInTheme);
		finder.applyTheme(useBuiltInTheme);
	}

	public void showFinder() {
		setDisplayedChild(1);
		finder.onShown();
	}

	public void showAssistantBar() {
		setDisplayedChild(2);
	}

	public void showToolBar() {
		setDisplayedChild(0);
	}

	/**
	 * Compares against index 2, which showAssistantBar displays; showFinder uses index 1.
	 */
	public boolean isAssistantBarShown() {
		return getDisplayedChild() == 2;
	}

	public void setAssistantBarOnTextClickedListener(AssistantBarTextClickListener listener) {
		assistantBar.setListener(listener);
	}

	public void setOnControlButtonClickListener(ControlButtonClickListener listener) {
		toolBar.setListener(listener);
		finder.setOnControlButtonClickListener(listener);
	}

	public void setOnFinderTextChangedListener(FinderTextChangedListener listener) {
		finder.setOnTextChangedListener(listener);
	}

	public void setTabCloseable(boolean closeable) {
		toolBar.setTabCloseable(closeable);
	}

	public void setTabCount(int tabCount) {
		toolBar.setTabCount(tabCount);
	}
}
