/*
 * Bottom control bar for the browser that inflates six image buttons, lets callers set the tab
 * count, enable or disable buttons and repaint the bar for day, night or a loaded theme. The
 * backward button has two roles, tracked by the closeTab field. setCloseTabState changes both that
 * field and the button's image level. onClick reads the field to decide which id to report. Every
 * constructor runs initViews, so each button field is set before any other method can run.
 * applyTheme is not called here, so the bar keeps the look of its layout until a caller invokes
 * it.
 */
package com.bravavo.mercury.ui.widget.bar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravavo.mercury.R;
import com.bravavo.mercury.events.Count;
import com.bravavo.mercury.theme.Theme;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.ui.widget.imageview.NumericImageView;
import com.bravavo.mercury.utils.MercuryUtils;

import de.greenrobot.event.EventBus;

/**
 * Bottom browser control bar. Clicks are not handled here; each one is posted to the EventBus as a
 * Count carrying the clicked view id.
 */
class ToolBar extends LinearLayout implements View.OnClickListener {
	
	/**
	 * The backward button doubles as the close-tab button; image level 1 and closeTab switch its
	 * role.
	 */
	private ImageView backwardButton, forwardButton;
	/**
	 * Shows the open-tab count through setNumber as well as its icon.
	 */
	private NumericImageView tabButton;
	private ImageView menuButton, bookmarkButton, pluginButton;
	/**
	 * Inner container from the layout; applyTheme paints it separately from the bar's own
	 * background.
	 */
	private View contentView;
	
	/**
	 * True while the backward button acts as close-tab; only setCloseTabState changes it, and
	 * onClick reads it.
	 */
	private boolean closeTab=false;
	
	/**
	 * All three constructors inflate the same layout through initViews, so a bar built from XML
	 * and one built in code get the same children.
	 */
	public ToolBar(Context context) {
		super(context);
		initViews();
	}

	public ToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ToolBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}


	/**
	 * With no theme loaded, the night or day popup color is chosen by
	 * MercuryUtils.isSettingFourEnabled(), not by applyTheme's night argument. With a theme, the
	 * day popup color is looked up through the theme by id and name. A new ColorDrawable is made
	 * on each call.
	 */
	private Drawable createBackground() {
		final Theme theme=ThemeManager.getInstance().getCurrentTheme();
		if(ThemeManager.getInstance().hasNoTheme() || theme==null){
			int id= MercuryUtils.isSettingFourEnabled() ?
					R.color.bg_popmenu_night : R.color.bg_popmenu_day;
			return new ColorDrawable(getResources().getColor(id));
		}
		return new ColorDrawable(theme.getColor(R.color.bg_popmenu_day, "bg_popmenu_day"));
	}
	
	/**
	 * Inflates R.layout.toolbar with attachToRoot true, so its views become children of this bar.
	 * Each button is then cached and given this bar as its click listener. The layout must hold
	 * every id with the cast type; a missing id gives a NullPointerException at
	 * setOnClickListener, and a wrong type gives a ClassCastException.
	 */
	protected void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.toolbar, this, true);
		backwardButton=(ImageView) findViewById(R.id.control_backward);
		backwardButton.setOnClickListener(this);
		forwardButton=(ImageView) findViewById(R.id.control_forward);
		forwardButton.setOnClickListener(this);
		tabButton=(NumericImageView) findViewById(R.id.control_tab);
		tabButton.setOnClickListener(this);
		menuButton=(ImageView) findViewById(R.id.control_menu);
		menuButton.setOnClickListener(this);
		bookmarkButton=(ImageView) findViewById(R.id.control_bookmark);
		bookmarkButton.setOnClickListener(this);
		pluginButton=(ImageView) findViewById(R.id.control_plugin);
		pluginButton.setOnClickListener(this);
		contentView=findViewById(R.id.ll_content);
	}
	
	/**
	 * Passes the count straight to the tab button with no checks.
	 */
	public void setTabNumber(int n){
		tabButton.setNumber(n);
	}
	
	/**
	 * Keeps the flag and the image level in step: false gives level 0 (back) and true gives level
	 * 1 (close tab). ImageView stores its level and applies it to any drawable set later, so the
	 * choice survives a later applyTheme.
	 */
	public void setCloseTabState(boolean closeTab){
		this.closeTab=closeTab;
		int level=closeTab ? 1 : 0;
		backwardButton.setImageLevel(level);
	}

	/**
	 * Only the backward and forward ids are handled. Any other id changes nothing and returns
	 * false; for example, R.id.control_menu returns false and needs setMenuDisabled instead.
	 */
	public boolean setControlEnabled(int id, boolean enabled) {
		boolean ret = true;
		switch (id) {
		case R.id.control_backward:
			backwardButton.setEnabled(enabled);
			break;
		case R.id.control_forward:
			forwardButton.setEnabled(enabled);
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}

	/**
	 * Takes the inverse flag: true disables the button.
	 */
	public void setMenuDisabled(boolean disabled) {
		menuButton.setEnabled(!disabled);
	}

	public void setPluginDisabled(boolean disabled) {
		pluginButton.setEnabled(!disabled);
	}

	/**
	 * With no theme loaded, fixed resources are used and night picks the dark set. With a theme,
	 * night is not read and every image is built from the theme as a state list. In both cases the
	 * bar's own background is reset last through createBackground.
	 */
	public void applyTheme(boolean night) {
		final Theme theme = ThemeManager.getInstance().getCurrentTheme();
		if (ThemeManager.getInstance().hasNoTheme() || theme == null) {
			if(night){
				this.contentView.setBackgroundColor(this.getResources().getColor(
								R.color.bg_bottom_control_default_dark));
				this.backwardButton
						.setImageResource(R.drawable.ic_control_backward_close_tab_dark);
				this.forwardButton
						.setImageResource(R.drawable.ic_control_forward_dark);
				this.tabButton
						.setImageResource(R.drawable.ic_control_tabs_dark);
				this.tabButton.setTextColor(this.getResources().getColor(
								R.color.color_text_tab_default_dark));
				this.menuButton
						.setImageResource(R.drawable.ic_control_menu_dark);
				this.bookmarkButton
						.setImageResource(R.drawable.ic_control_bookmarks_dark);
				this.pluginButton
						.setImageResource(R.drawable.ic_control_plugins_dark);
			}else{
				this.contentView.setBackgroundColor(this.getResources().getColor(
						R.color.bg_bottom_control_default));
				this.backwardButton
						.setImageResource(R.drawable.ic_control_backward_close_tab);
				this.forwardButton
						.setImageResource(R.drawable.ic_control_forward);
				this.tabButton.setImageResource(R.drawable.ic_control_tabs);
				this.tabButton.setTextColor(this.getResources().getColor(
						R.color.color_text_tab_default));
				this.menuButton.setImageResource(R.drawable.ic_control_menu);
				this.bookmarkButton
						.setImageResource(R.drawable.ic_control_bookmarks);
				this.pluginButton
						.setImageResource(R.drawable.ic_control_plugins);
			}
		} else {
			// The inner container's background and the tab-count text color come from the theme,
			// looked up by resource id and by file or key name.
			this.contentView.setBackgroundDrawable(theme.getUnscaledDrawable(
					R.drawable.bg_bottom_control_bar_default, null,
					"bg_bottom_control_bar_default.png"));
			this.tabButton.setTextColor(theme.getColor(
					R.color.color_text_tab_default, "color_text_tab_default"));

			// back close tab
			LevelListDrawable levelListDrawable = new LevelListDrawable();
			// A StateListDrawable uses the first entry whose states match. Pressed therefore goes
			// first and disabled second, and the empty set, which matches anything, must stay last
			// or it would hide the others.
			StateListDrawable stateListDrawable = new StateListDrawable();
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
					theme.getDrawable(R.drawable.ic_control_backward_selected,
							"ic_control_backward_selected",
							"ic_control_backward_selected.png"));
			stateListDrawable.addState(new int[] { -android.R.attr.state_enabled },
					theme.getDrawable(R.drawable.ic_control_backward_disabled,
							"ic_control_backward_disabled",
							"ic_control_backward_disabled.png"));
			stateListDrawable.addState(new int[] {},
					theme.getDrawable(R.drawable.ic_control_backward_normal,
							"ic_control_backward_normal",
							"ic_control_backward_normal.png"));
			// Level range 0..0 holds the back-arrow states and range 1..1 below holds the
			// close-tab states, matching the levels set by setCloseTabState.
			levelListDrawable.addLevel(0, 0, stateListDrawable);

			stateListDrawable = new StateListDrawable();
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed,
					-android.R.attr.enabled }, theme.getDrawable(
					R.drawable.ic_control_close_tab_selected,
					"ic_control_close_tab_selected",
					"ic_control_close_tab_selected.png"));
			stateListDrawable.addState(new int[] {},
					theme.getDrawable(R.drawable.ic_control_close_tab_normal,
							"ic_control_close_tab_normal",
							"ic_control_close_tab_normal.png"));
			levelListDrawable.addLevel(1, 1, stateListDrawable);
			this.backwardButton
					.setImageDrawable((Drawable) levelListDrawable);

			// forward
			Drawable forwardDrawable;
			stateListDrawable = new StateListDrawable();
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
					theme.getDrawable(R.drawable.ic_control_forward_selected,
							"ic_control_forward_selected",
							"ic_control_forward_selected.png"));
			stateListDrawable.addState(new int[] { -android.R.attr.state_enabled },
					theme.getDrawable(R.drawable.ic_control_forward_disabled,
							"ic_control_forward_disabled",
							"ic_control_forward_disabled.png"));
			stateListDrawable.addState(new int[] {},
					theme.getDrawable(R.drawable.ic_control_forward_normal,
							"ic_control_forward_normal",
							"ic_control_forward_normal.png"));
			forwardDrawable = (Drawable) stateListDrawable;
			this.forwardButton.setImageDrawable(forwardDrawable);

			// tab
			Drawable tabDrawable;
			stateListDrawable = new StateListDrawable();
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
					theme.getDrawable(R.drawable.ic_control_tabs_selected,
							"ic_control_tabs_selected", "ic_control_tabs_selected.png"));
			// The tab list has no disabled entry, so a disabled tab button shows its normal image;
			// the bookmark list below is built the same way.
			stateListDrawable.addState(new int[] {}, theme.getDrawable(
					R.drawable.ic_control_tabs_normal, "ic_control_tabs_normal",
					"ic_control_tabs_normal.png"));
			tabDrawable = (Drawable) stateListDrawable;
			this.tabButton.setImageDrawable(tabDrawable);

			// menu
			Drawable menuDrawable;
			stateListDrawable = new StateListDrawable();
			// One selected drawable serves both the pressed and the disabled state of the menu
			// button; the plugin button below does the same.
			Drawable drawable = theme.getDrawable(R.drawable.ic_control_menu_selected,
					"ic_control_menu_selected", "ic_control_menu_selected.png");
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed },drawable);
			stateListDrawable.addState(new int[] { -android.R.attr.state_enabled },drawable);
			stateListDrawable.addState(new int[] {},
					theme.getDrawable(R.drawable.ic_control_menu_normal,
							"ic_control_menu_normal", "ic_control_menu_normal.png"));
			menuDrawable = (Drawable) stateListDrawable;
			this.menuButton.setImageDrawable(menuDrawable);

			// bookmark
			Drawable bookmarkDrawable;
			stateListDrawable = new StateListDrawable();
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
					theme.getDrawable(R.drawable.ic_control_bookmarks_selected,
							"ic_control_bookmarks_selected",
							"ic_control_bookmarks_selected.png"));
			stateListDrawable
					.addState(
							new int[] {},
							theme.getDrawable(R.drawable.ic_control_bookmarks_normal,
									"ic_control_bookmarks_normal",
									"ic_control_bookmarks_normal.png"));
			bookmarkDrawable = (Drawable) stateListDrawable;
			this.bookmarkButton.setImageDrawable(bookmarkDrawable);

			// plugin
			Drawable pluginDrawable;
			stateListDrawable = new StateListDrawable();
			drawable = theme.getDrawable(R.drawable.ic_control_plugins_selected,
					"ic_control_plugins_selected", "ic_control_plugins_selected.png");
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed },drawable);
			stateListDrawable.addState(new int[] { -android.R.attr.state_enabled },drawable);
			stateListDrawable.addState(
					new int[] {},
					theme.getDrawable(R.drawable.ic_control_plugins_normal,
							"ic_control_plugins_normal",
							"ic_control_plugins_normal.png"));
			pluginDrawable = (Drawable) stateListDrawable;
			this.pluginButton.setImageDrawable(pluginDrawable);
		}
		// Runs after either branch, so the outer bar always gets a fresh background from
		// createBackground.
		this.setBackgroundDrawable(this.createBackground());
	}

	/**
	 * A backward click while closeTab is true is reported as R.id.control_close_tab instead. Any
	 * other click, for example R.id.control_menu, keeps its own id, and subscribers decide what
	 * each id does.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.control_backward && closeTab) {
			id = R.id.control_close_tab;
		}
		EventBus.getDefault().post(new Count(id));
	}
	
}
