/*
 * Shows a row of six image buttons from the toolbar layout (backward, forward, tabs, menu,
 * bookmarks and plugins) and turns each click into one ControlAction for a single listener. The
 * backward button doubles as close-tab: setTabCloseable switches both its image level and the
 * action it reports. applyTheme chooses one of three icon sets: the current theme's drawables,
 * built-in dark resources, or default resources. The enable setters only change which state of
 * those images is drawn.
 */
package com.bravavo.mercury.ui.widget.controlbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravavo.mercury.R;
import com.bravavo.mercury.theme.Theme;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.ui.widget.imageview.NumericImageView;

class ToolBar extends LinearLayout implements View.OnClickListener {
	private ImageView backwardButton;
	private ImageView forwardButton;
	private NumericImageView tabButton;
	private ImageView menuButton;
	private ImageView bookmarkButton;
	private ImageView pluginButton;

	private ControlButtonClickListener listener;

	/**
	 * Read by onClick; while it is false the backward button reports BACKWARD.
	 */
	private boolean tabCloseable = false;

	public ToolBar(Context context) {
		super(context);
		initViews();
	}

	public ToolBar(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initViews();
	}

	public ToolBar(Context context, AttributeSet attributeSet, int style) {
		super(context, attributeSet, style);
		initViews();
	}

	/**
	 * Every button uses this object as its click listener, and onClick tells them apart by view
	 * id.
	 */
	protected void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.toolbar, this, true);
		backwardButton = (ImageView) findViewById(R.id.control_backward);
		backwardButton.setOnClickListener(this);
		forwardButton = (ImageView) findViewById(R.id.control_forward);
		forwardButton.setOnClickListener(this);
		tabButton = (NumericImageView) findViewById(R.id.control_tab);
		tabButton.setOnClickListener(this);
		menuButton = (ImageView) findViewById(R.id.control_menu);
		menuButton.setOnClickListener(this);
		bookmarkButton = (ImageView) findViewById(R.id.control_bookmark);
		bookmarkButton.setOnClickListener(this);
		pluginButton = (ImageView) findViewById(R.id.control_plugin);
		pluginButton.setOnClickListener(this);
	}

	public void setTabCount(int count) {
		tabButton.setNumber(count);
	}

	public void setListener(ControlButtonClickListener listener) {
		this.listener = listener;
	}

	public void setTabCloseable(boolean closeable) {
		// onClick reads this flag, so the same button reports CLOSE_TAB while it is true.
		tabCloseable = closeable;
		// Level 1 shows the close-tab icon, level 0 the backward icon.
		backwardButton.setImageLevel(closeable ? 1 : 0);
	}

	/**
	 * Handles only BACKWARD and FORWARD; any other action returns false so ControlBar can offer it
	 * to the finder. Disabling BACKWARD also disables close-tab, since both share one button.
	 */
	public boolean setActionEnabled(ControlAction action, boolean enabled) {
		switch (action) {
		case BACKWARD:
			backwardButton.setEnabled(enabled);
			return true;
		case FORWARD:
			forwardButton.setEnabled(enabled);
			return true;
		default:
			return false;
		}
	}

	public void setMenuDisabled(boolean disabled) {
		menuButton.setEnabled(!disabled);
	}

	public void setPluginDisabled(boolean disabled) {
		pluginButton.setEnabled(!disabled);
	}

	public void applyTheme(boolean useBuiltInTheme) {
		Theme theme = ThemeManager.getInstance().getCurrentTheme();
		// The themed branch needs both a theme in ThemeManager and a non-null current theme;
		// otherwise useBuiltInTheme picks the dark or the default resources.
		if (!ThemeManager.getInstance().hasNoTheme() && theme != null) {
			setBackgroundDrawable(theme.getUnscaledDrawable(R.drawable.bg_bottom_control_bar_default, null,
					"bg_bottom_control_bar_default.png"));
			tabButton.setTextColor(theme.getColor(R.color.color_text_tab_default, "color_text_tab_default"));

			// Built as a level list so the image level set by setTabCloseable still works with
			// themed icons: level 0 holds the backward states and level 1 the close-tab states.
			LevelListDrawable backwardDrawable = new LevelListDrawable();
			StateListDrawable normalDrawable = new StateListDrawable();
			// A StateListDrawable uses the first entry whose states all match, so the empty
			// catch-all set must come last. A pressed button matches this first entry, and an
			// unpressed disabled one matches the second.
			normalDrawable.addState(new int[] { android.R.attr.state_pressed }, theme.getDrawable(
					R.drawable.ic_control_backward_selected, "ic_control_backward_selected",
					"ic_control_backward_selected.png"));
			normalDrawable.addState(new int[] { -android.R.attr.state_enabled }, theme.getDrawable(
					R.drawable.ic_control_backward_disabled, "ic_control_backward_disabled",
					"ic_control_backward_disabled.png"));
			normalDrawable.addState(new int[0], theme.getDrawable(R.drawable.ic_control_backward_normal,
					"ic_control_backward_normal", "ic_control_backward_normal.png"));
			backwardDrawable.addLevel(0, 0, normalDrawable);
			StateListDrawable closeDrawable = new StateListDrawable();
			closeDrawable.addState(
					new int[] { android.R.attr.state_pressed, -android.R.attr.enabled },
					theme.getDrawable(R.drawable.ic_control_close_tab_selected, "ic_control_close_tab_selected",
							"ic_control_close_tab_selected.png"));
			// Any state not matched by the entry above draws the normal close-tab image.
			closeDrawable.addState(new int[0], theme.getDrawable(R.drawable.ic_control_close_tab_normal,
					"ic_control_close_tab_normal", "ic_control_close_tab_normal.png"));
			backwardDrawable.addLevel(1, 1, closeDrawable);
			backwardButton.setImageDrawable(backwardDrawable);

			// Forward has the same three states as backward but needs no level list, since it has
			// a single role.
			StateListDrawable forwardDrawable = new StateListDrawable();
			forwardDrawable.addState(new int[] { android.R.attr.state_pressed }, theme.getDrawable(
					R.drawable.ic_control_forward_selected, "ic_control_forward_selected",
					"ic_control_forward_selected.png"));
			forwardDrawable.addState(new int[] { -android.R.attr.state_enabled }, theme.getDrawable(
					R.drawable.ic_control_forward_disabled, "ic_control_forward_disabled",
					"ic_control_forward_disabled.png"));
			forwardDrawable.addState(new int[0], theme.getDrawable(R.drawable.ic_control_forward_normal,
					"ic_control_forward_normal", "ic_control_forward_normal.png"));
			forwardButton.setImageDrawable(forwardDrawable);

			// Tabs and bookmarks get no disabled image, and this class offers no setter that
			// disables them.
			StateListDrawable tabDrawable = new StateListDrawable();
			tabDrawable.addState(new int[] { android.R.attr.state_pressed }, theme.getDrawable(
					R.drawable.ic_control_tabs_selected, "ic_control_tabs_selected",
					"ic_control_tabs_selected.png"));
			tabDrawable.addState(new int[0], theme.getDrawable(R.drawable.ic_control_tabs_normal,
					"ic_control_tabs_normal", "ic_control_tabs_normal.png"));
			tabButton.setImageDrawable(tabDrawable);

			StateListDrawable menuDrawable = new StateListDrawable();
			// One image serves both the pressed and the disabled state of the menu button.
			Drawable menuUnableDrawable = theme.getDrawable(R.drawable.ic_control_menu_selected,
					"ic_control_menu_selected", "ic_control_menu_selected.png");
			menuDrawable.addState(new int[] { android.R.attr.state_pressed }, menuUnableDrawable);
			menuDrawable.addState(new int[] { -android.R.attr.state_enabled }, menuUnableDrawable);
			menuDrawable.addState(new int[0], theme.getDrawable(R.drawable.ic_control_menu_normal,
					"ic_control_menu_normal", "ic_control_menu_normal.png"));
			menuButton.setImageDrawable(menuDrawable);

			StateListDrawable bookmarkDrawable = new StateListDrawable();
			bookmarkDrawable.addState(new int[] { android.R.attr.state_pressed }, theme.getDrawable(
					R.drawable.ic_control_bookmarks_selected, "ic_control_bookmarks_selected",
					"ic_control_bookmarks_selected.png"));
			bookmarkDrawable.addState(new int[0], theme.getDrawable(R.drawable.ic_control_bookmarks_normal,
					"ic_control_bookmarks_normal", "ic_control_bookmarks_normal.png"));
			bookmarkButton.setImageDrawable(bookmarkDrawable);

			StateListDrawable pluginDrawable = new StateListDrawable();
			// As with the menu, the plugin button shares one image between the pressed and
			// disabled states.
			Drawable pluginDisabledDrawable = theme.getDrawable(R.drawable.ic_control_plugins_selected,
					"ic_control_plugins_selected", "ic_control_plugins_selected.png");
			pluginDrawable
					.addState(new int[] { android.R.attr.state_pressed }, pluginDisabledDrawable);
			pluginDrawable.addState(new int[] { -android.R.attr.state_enabled },
					pluginDisabledDrawable);
			pluginDrawable.addState(new int[0], theme.getDrawable(R.drawable.ic_control_plugins_normal,
					"ic_control_plugins_normal", "ic_control_plugins_normal.png"));
			pluginButton.setImageDrawable(pluginDrawable);
		} else if (useBuiltInTheme) {
			setBackgroundColor(getResources().getColor(R.color.bg_bottom_control_default_dark));
			// ImageView reapplies its current image level to a newly set drawable, so the
			// close-tab state chosen earlier survives a theme change.
			backwardButton.setImageResource(R.drawable.ic_control_backward_close_tab_dark);
			forwardButton.setImageResource(R.drawable.ic_control_forward_dark);
			tabButton.setImageResource(R.drawable.ic_control_tabs_dark);
			tabButton.setTextColor(getResources().getColor(R.color.color_text_tab_default_dark));
			menuButton.setImageResource(R.drawable.ic_control_menu_dark);
			bookmarkButton.setImageResource(R.drawable.ic_control_bookmarks_dark);
			pluginButton.setImageResource(R.drawable.ic_control_plugins_dark);
		} else {
			setBackgroundColor(getResources().getColor(R.color.bg_bottom_control_default));
			backwardButton.setImageResource(R.drawable.ic_control_backward_close_tab);
			forwardButton.setImageResource(R.drawable.ic_control_forward);
			tabButton.setImageResource(R.drawable.ic_control_tabs);
			tabButton.setTextColor(getResources().getColor(R.color.color_text_tab_default));
			menuButton.setImageResource(R.drawable.ic_control_menu);
			bookmarkButton.setImageResource(R.drawable.ic_control_bookmarks);
			pluginButton.setImageResource(R.drawable.ic_control_plugins);
		}
	}

	@Override
	public void onClick(View view) {
		// With no listener set, every click is ignored.
		if (listener != null) {
			ControlAction action = null;
			switch (view.getId()) {
			case R.id.control_backward:
				// For example, after setTabCloseable(true) a tap here reports CLOSE_TAB instead of
				// BACKWARD.
				action = tabCloseable ? ControlAction.CLOSE_TAB : ControlAction.BACKWARD;
				break;
			case R.id.control_forward:
				action = ControlAction.FORWARD;
				break;
			case R.id.control_tab:
				action = ControlAction.TAB;
				break;
			case R.id.control_menu:
				action = ControlAction.MENU;
				break;
			case R.id.control_bookmark:
				action = ControlAction.BOOKMARK;
				break;
			case R.id.control_plugin:
				action = ControlAction.PLUGIN;
				break;
			}
			// action stays null for an id not listed above, and then nothing is sent.
			if (action != null)
				listener.onControlButtonClicked(action);
		}
	}
}
