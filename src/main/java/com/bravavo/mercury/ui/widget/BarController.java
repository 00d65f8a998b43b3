/*
 * Holds bar logic shared by both layouts. It looks up the address bar and menu panel from the
 * activity, keeps the control buttons it is given, and forwards most BarControl calls to one of
 * these. Each show*Menu call marks its trigger button, and onPopTypeSelected clears that mark for
 * the same popup type. Switching tab mode builds the tab strip on first use, toggles it against
 * the button tab and resizes a tab root chosen by the subclass.
 */
package com.bravavo.mercury.ui.widget;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.widget.bar.AddressBar;
import com.bravavo.mercury.ui.widget.bar.AddressBarTabs;
import com.bravavo.mercury.ui.widget.bar.ControlButtons;
import com.bravavo.mercury.ui.widget.popview.MenuPanel;
import com.bravavo.mercury.ui.widget.popview.PopType;
import com.bravavo.mercury.ui.widget.popview.PopTypeListener;
import com.bravavo.mercury.ui.widget.webview.ActiveWebView;

public abstract class BarController implements PopTypeListener, BarControl {
	
	protected final AddressBar addressBar;
	private final ControlButtons barSet;
	/**
	 * Stays non-null from startActionMode on; isActionModeActive and setFindEnabled treat non-null
	 * as an active mode. finishActionMode does not reset it, and ActionModeCallback receives this
	 * controller.
	 */
	ActionMode actionMode;
	protected final MenuPanel menuPanel;
	protected MainActivity activity;
	
	/**
	 * Built on the first switchTabMode call; until then setBarsVisible skips it.
	 */
	private AddressBarTabs tabHolder;

	/**
	 * The activity's layout must already contain address_bar and menu_panel. Otherwise
	 * setDismissCallback is called on null and fails.
	 */
	public BarController(MainActivity mainActivity, ControlButtons barSet) {
		activity = mainActivity;
		addressBar = (AddressBar) mainActivity.findViewById(R.id.address_bar);
		menuPanel = (MenuPanel) mainActivity.findViewById(R.id.menu_panel);
		menuPanel.setDismissCallback(this);
		this.barSet = barSet;
	}
	
	/**
	 * Any mode other than CLASSIC takes the thumbnail height. The layout's existing params are
	 * changed in place, so the view must already have params. The pixel height is returned with
	 * them for padding and panel adjustment.
	 */
	private Pair<ViewGroup.LayoutParams, Integer> applyTabModeHeight(ViewGroup layout, TabMode mode) {
		int titleRes = mode == TabMode.CLASSIC ? R.dimen.mtoolbar_classic_tab_mode_height : R.dimen.mtoolbar_thumbnail_tab_mode_height;
		int tabHeight = activity.getResources().getDimensionPixelSize(titleRes);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.height = tabHeight;
        return Pair.create(params, tabHeight);
	}
	
	
	private void createTabBar(ViewGroup tabRoot) {
		tabHolder = new AddressBarTabs(activity, tabRoot);
	}

	@Override
	public void resetAddressBar() {
		addressBar.setControlsHidden(ActiveWebView.isWebPageShown());
	}

	@Override
	public void setThemeRes(int resId) {
		barSet.setTabCount(resId);
	}
		
	/**
	 * Reverses what the matching show*Menu method set: it unchecks the menu or plugin button, or
	 * re-enables overflow.
	 */
	@Override
	public void onPopTypeSelected(PopType popType) {
		switch (popType) {
		case POP_FUNCTION:
			barSet.setMenuChecked(false);
			break;
		case POP_OVERFLOW:
			addressBar.setOverflowDisabled(false);
			break;
		case POP_PLUGIN:
			barSet.setPluginChecked(false);
			break;
		}
	}
	
	/**
	 * The tab strip is built inside holder, not tabRoot. CLASSIC shows the strip and hides the
	 * button tab, and THUMBNAIL does the opposite. The root is resized in both cases.
	 */
	protected void switchTabMode(TabMode tabMode, ViewGroup tabRoot, ViewGroup holder) {
		if (tabHolder == null) {
			createTabBar(holder);
		}
		switch (tabMode) {
		case CLASSIC:
			holder.setVisibility(View.VISIBLE);
			barSet.setTabVisible(false);
			break;
		case THUMBNAIL:
			holder.setVisibility(View.GONE);
			barSet.setTabVisible(true);
			break;
		default:
			break;
		}
		Pair<ViewGroup.LayoutParams, Integer> pair = applyTabModeHeight(tabRoot, tabMode);
		tabRoot.setLayoutParams(pair.first);
		
		// From API 11 the menu panel and the activity's top padding follow the new height. The
		// first argument is true only when the address bar is the tab root, as in
		// ControlBarController.
		if (Build.VERSION.SDK_INT >= 11) {
        	menuPanel.adjustForToolbar(tabRoot == addressBar, pair.second);
        	activity.setTopPadding(pair.second);
        }
	}
	
	@Override
	public void setUrl(String url) {
		addressBar.setUrl(url);
	}

	@Override
	public void setRefreshable(boolean refreshable) {
		addressBar.setPageRefreshable(refreshable);
	}


	/**
	 * Requires both find items in the action mode's menu; without an action mode nothing changes.
	 */
	@Override
	public void setFindEnabled(boolean prevEnabled, boolean nextEnabled) {
		if (actionMode != null) {
            Menu menu = actionMode.getMenu();
            menu.findItem(R.id.action_find_prev).setEnabled(prevEnabled);
            menu.findItem(R.id.action_find_next).setEnabled(nextEnabled);
		}
	}
	

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
		return menuPanel.handleActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public boolean setItemChecked(int id, boolean toggleState) {
		return barSet.setButtonEnabled(id, toggleState);
	}

	@Override
	public void clearUrlInput() {
		addressBar.updateFeatureVisibility();
	}

	@Override
	public void setToolbarVisible(boolean visible) {
		barSet.setCloseTabMode(visible);
	}
	
	
	@Override
	public void setNavigationState(boolean canGoBack, boolean canGoForward) {
		addressBar.applyBarBackground(canGoBack, canGoForward);
	}

	@Override
	public Bundle getAnimationBundle() {
		return addressBar.getAnimationBundle();
	}
	
	
	@Override
	public void setMenuVisible(boolean visible) {
		menuPanel.setPanelVisible(visible);
	}

	@Override
	public String getUrl() {
		return addressBar.getUrl();
	}
	
	/**
	 * Themes every bar built so far; the tab strip is themed only after switchTabMode has created
	 * it.
	 */
	@Override
	public void setBarsVisible(boolean visible) {
		addressBar.applyTheme(visible);
		barSet.applyTheme(visible);
		if (tabHolder != null) {
			tabHolder.applyTheme(visible);
		}
	}
	
	@Override
	public boolean isMenuShown() {
		return menuPanel.isShown();
	}
	
	@Override
	public void showFunctionMenu() {
		menuPanel.show(PopType.POP_FUNCTION);
		barSet.setMenuChecked(true);
	}
	
	@Override
	public void showOverflowMenu() {
		menuPanel.show(PopType.POP_OVERFLOW);
		addressBar.setOverflowDisabled(true);
	}

	@Override
	public void showPluginMenu() {
		menuPanel.show(PopType.POP_PLUGIN);
		barSet.setPluginChecked(true);
	}
	
	@Override
	public boolean isActionModeActive() {
		return actionMode != null;
	}

	@Override
	public void startActionMode() {
        // Keeps the returned mode so find items can be enabled later.
        actionMode = activity.startSupportActionMode(new ActionModeCallback(this));
	}

	@Override
	public void finishActionMode() {
		if (actionMode != null) {
			actionMode.finish();
		}
	}
}
