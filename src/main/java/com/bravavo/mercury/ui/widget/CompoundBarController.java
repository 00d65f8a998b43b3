/*
 * Drives the layout in which one compound bar holds the control buttons, progress and tab strip.
 * The address bar's own progress is hidden at construction. Progress, visibility and sliding calls
 * all go to the compound bar.
 */
package com.bravavo.mercury.ui.widget;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.widget.bar.CompoundBar;
import com.bravavo.mercury.ui.widget.bar.ControlButtons;
import com.bravavo.mercury.utils.MercuryUtils;

public class CompoundBarController extends BarController {

	private final CompoundBar compoundBar;
	
	public CompoundBarController(MainActivity mainActivity) {
		// Java needs super first, so ControlButtons wraps the compound_bar view before the typed
		// field is looked up again below.
		super(mainActivity, new ControlButtons((mainActivity.findViewById(R.id.compound_bar))));
		addressBar.setProgressVisibility(false);
		compoundBar = (CompoundBar) mainActivity.findViewById(R.id.compound_bar);
		compoundBar.applyBackground(MercuryUtils.isSettingFourEnabled());
	}
	
	@Override
	public void setProgress(int progress) {
		compoundBar.setProgress(progress);
	}
	
	@Override
	public void switchTabMode(TabMode mode) {
		// The compound bar is the tab root, so BarController passes false to adjustForToolbar.
		switchTabMode(mode, compoundBar, compoundBar.getTabHolder());
	}

	@Override
	public void setBarsVisible(boolean visible) {
		super.setBarsVisible(visible);
		compoundBar.applyBackground(visible);
	}
	
	/**
	 * This layout has no separate control bar to show or hide.
	 */
	@Override
	public void setControlBarVisible(boolean visible) {
		/* NO-OP */
	}
	
	@Override
	public void setProgressVisible(boolean visible) {
		compoundBar.setProgressVisibility(visible);
	}
	
	@Override
	public void setToolbarsEnabled(boolean visible) {
		compoundBar.slideIn(visible);
	}
	

	@Override
	public boolean isProgressShowing() {
		// Reports whether the compound bar is expanded, not whether a page is loading.
		return compoundBar.isBarExpanded();
	}
	
	@Override
	public void resetBars() {
		compoundBar.slideOut();
	}
	 
}
