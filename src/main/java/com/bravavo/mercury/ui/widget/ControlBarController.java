/*
 * Drives the layout with the address bar on top, holding progress and tabs, and a separate control
 * bar. Both bars take their background from MercuryUtils.isSettingFourEnabled, at construction and
 * on each setBarsVisible.
 */
package com.bravavo.mercury.ui.widget;

import android.os.Build;
import android.view.View;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.widget.bar.ControlBar;
import com.bravavo.mercury.ui.widget.bar.ControlButtons;
import com.bravavo.mercury.utils.MercuryUtils;

public class ControlBarController extends BarController {

	private final ControlBar controlBar;
	
	public ControlBarController(MainActivity mainActivity) {
		super(mainActivity, new ControlButtons((mainActivity.findViewById(R.id.control_bar))));
		addressBar.applyToolbarBackground(MercuryUtils.isSettingFourEnabled());
		controlBar = (ControlBar) mainActivity.findViewById(R.id.control_bar);
		controlBar.updateBackground(MercuryUtils.isSettingFourEnabled());
	}
	
	@Override
	public void switchTabMode(TabMode mode) {
		// On API 10 tab mode is never switched. The tab strip is then never built and the address
		// bar keeps its height.
		if (Build.VERSION.SDK_INT == 10) {
			return;
		}
		// The address bar is the tab root, so BarController passes true to adjustForToolbar.
		switchTabMode(mode, addressBar, addressBar.getTabHolder());
	}

	@Override
	public void setProgress(int progress) {
		addressBar.setProgress(progress);
	}

	@Override
	public void setBarsVisible(boolean visible) {
		// Both backgrounds are set from the setting, not from visible.
		super.setBarsVisible(visible);
		addressBar.applyToolbarBackground(MercuryUtils.isSettingFourEnabled());
		controlBar.updateBackground(MercuryUtils.isSettingFourEnabled());
	}
	
	@Override
	public void setControlBarVisible(boolean visible) {
		controlBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void setProgressVisible(boolean visible) {
		addressBar.setProgressVisibility(visible);
	}
	
	@Override
	public void setToolbarsEnabled(boolean visible) {
		// Shows or hides both bars together; resetBars below slides them out together.
		addressBar.slideIn(visible);
		controlBar.show(visible);
	}
	

	@Override
	public boolean isProgressShowing() {
		// True when either bar is visible, not only while a page is loading.
		return addressBar.isBarVisible() || controlBar.isBarShown();
	}
	
	@Override
	public void resetBars() {
		addressBar.slideOut();
		controlBar.hide();
	}


	 
}
