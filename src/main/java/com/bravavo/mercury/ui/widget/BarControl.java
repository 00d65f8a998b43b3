/*
 * Declares what the main activity's bar layer offers: tab mode, URL text, page progress, the three
 * popup menus, the find action mode and bar visibility. BarController implements the shared part.
 * CompoundBarController and ControlBarController add progress, tab-mode switching and bar
 * show/hide for their own layouts.
 */
package com.bravavo.mercury.ui.widget;

import android.content.Intent;
import android.os.Bundle;

public interface BarControl {

	void switchTabMode(TabMode mode);

	void clearUrlInput();

	void setProgress(int progress);

	boolean setItemChecked(int id, boolean enabled);

	void setToolbarVisible(boolean visible);

	void setNavigationState(boolean canGoBack, boolean canGoForward);

	Bundle getAnimationBundle();

	void setMenuVisible(boolean visible);

	String getUrl();

	void setBarsVisible(boolean visible);

	void setControlBarVisible(boolean visible);

	void setThemeRes(int resId);

	boolean isMenuShown();

	void showFunctionMenu();

	void setUrl(String entry);

	void setProgressVisible(boolean visible);

	void resetAddressBar();

	void showOverflowMenu();

	void setRefreshable(boolean onLoading);

	void setToolbarsEnabled(boolean toolbarsShown);

	void showPluginMenu();

	boolean isActionModeActive();

	void startActionMode();

	void finishActionMode();

	/**
	 * Enables the previous and next find items; BarController ignores this when no action mode is
	 * active.
	 */
	void setFindEnabled(boolean prevEnabled, boolean nextEnabled);

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	boolean isProgressShowing();

	void resetBars();

}
