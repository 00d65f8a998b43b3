/*
 * Wires the six bottom-bar buttons to one click handler that posts a Count event carrying the
 * tapped view's id on the default EventBus. It keeps two sets of tinted icons, the phone set used
 * when the MainActivity reports isSimpleBar and a tablet-named set otherwise, each with light and
 * dark colours. applyTheme chooses between state-list drawables built from a built-in asset theme
 * and those tinted icons, and it reruns whenever close-tab mode or the enabled state of backward
 * or forward changes so the icons follow. The view passed in must belong to a MainActivity, since
 * updateIcons casts its context.
 */
package com.bravavo.mercury.ui.widget.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.events.Count;
import com.bravavo.mercury.theme.Theme;
import com.bravavo.mercury.theme.TintedColor;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.theme.ThemeNames;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.widget.imageview.CheckableImageView;
import com.bravavo.mercury.ui.widget.imageview.NumericImageView;
import com.bravavo.mercury.utils.MercuryUtils;

import java.util.Arrays;

import de.greenrobot.event.EventBus;

public class ControlButtons implements View.OnClickListener {

    /**
     * When true, the backward button shows the close-tab icon and its clicks are reported as
     * control_close_tab.
     */
    private boolean closeTabMode = false;
    private ImageView backwardButton;
    private ImageView forwardButton;
    private NumericImageView tabButton;
    private CheckableImageView menuButton;
    private ImageView bookmarkButton;
    private CheckableImageView pluginButton;

    /**
     * Kept for its context, which resolves icons and colours after construction.
     */
    private View rootView;

    /**
     * Phone set: each entry pairs a drawable with a light colour, a dark colour and a named colour
     * key.
     */
    private TintedColor backwardNormalIcon;
    private TintedColor backwardDisabledIcon;
    private TintedColor closeTabNormalIcon;
    private TintedColor forwardNormalIcon;
    private TintedColor forwardDisabledIcon;
    private TintedColor tabsNormalIcon;
    private TintedColor menuNormalIcon;
    private TintedColor bookmarksNormalIcon;
    private TintedColor pluginsNormalIcon;

    /**
     * Tablet set: the same drawables as the phone set but with the _tablet colour resources.
     */
    private TintedColor tabletBackwardNormalIcon;
    private TintedColor tabletBackwardDisabledIcon;
    private TintedColor tabletCloseTabNormalIcon;
    private TintedColor tabletForwardNormalIcon;
    private TintedColor tabletForwardDisabledIcon;
    private TintedColor tabletTabsNormalIcon;
    private TintedColor tabletMenuNormalIcon;
    private TintedColor tabletBookmarksNormal;
    private TintedColor tabletPluginsNormal;

    /**
     * A state-list entry with no states matches any state, so it is always added last as the
     * fallback.
     */
    private static final int[] EMPTY_STATE = new int[0];
    /**
     * A negative attribute means "not enabled", so this entry matches only disabled buttons.
     */
    private static final int[] DISABLED_STATE = new int[]{-android.R.attr.state_enabled};

    /**
     * Each id must exist in view with the expected view type or the casts fail; all six buttons
     * share this object as their click listener.
     */
    public ControlButtons(View view) {
        backwardButton = (ImageView) view.findViewById(R.id.control_backward);
        backwardButton.setOnClickListener(this);
        forwardButton = (ImageView) view.findViewById(R.id.control_forward);
        forwardButton.setOnClickListener(this);
        tabButton = (NumericImageView) view.findViewById(R.id.control_tab);
        tabButton.setOnClickListener(this);
        menuButton = (CheckableImageView) view.findViewById(R.id.control_menu);
        menuButton.setOnClickListener(this);
        bookmarkButton = (ImageView) view.findViewById(R.id.control_bookmark);
        bookmarkButton.setOnClickListener(this);
        pluginButton = (CheckableImageView) view.findViewById(R.id.control_plugin);
        pluginButton.setOnClickListener(this);

        rootView = view;

        // Icons are only prepared here; nothing is drawn until applyTheme runs.
        initPhoneIcons();
        initTabletIcons();
    }

    private void initPhoneIcons() {
        backwardNormalIcon = new TintedColor(R.drawable.ic_control_backward_normal);
        backwardNormalIcon.setColors(R.color.ic_control_backward_normal, R.color.ic_control_backward_normal_dark);
        backwardNormalIcon.setColorAttr(R.color.ic_control_backward_normal, "ic_control_backward_normal");

        backwardDisabledIcon = new TintedColor(R.drawable.ic_control_backward_disabled);
        backwardDisabledIcon.setColors(R.color.ic_control_backward_disabled, R.color.ic_control_backward_disabled_dark);
        backwardDisabledIcon.setColorAttr(R.color.ic_control_backward_disabled, "ic_control_backward_disabled");

        closeTabNormalIcon = new TintedColor(R.drawable.ic_control_close_tab_normal);
        closeTabNormalIcon.setColors(R.color.ic_control_close_tab_normal, R.color.ic_control_close_tab_normal_dark);
        closeTabNormalIcon.setColorAttr(R.color.ic_control_close_tab_normal, "ic_control_close_tab_normal");

        forwardNormalIcon = new TintedColor(R.drawable.ic_control_forward_normal);
        forwardNormalIcon.setColors(R.color.ic_control_forward_normal, R.color.ic_control_forward_normal_dark);
        forwardNormalIcon.setColorAttr(R.color.ic_control_forward_normal, "ic_control_forward_normal");

        forwardDisabledIcon = new TintedColor(R.drawable.ic_control_forward_disabled);
        forwardDisabledIcon.setColors(R.color.ic_control_forward_disabled, R.color.ic_control_forward_disabled_dark);
        forwardDisabledIcon.setColorAttr(R.color.ic_control_forward_disabled, "ic_control_forward_disabled");

        tabsNormalIcon = new TintedColor(R.drawable.ic_control_tabs_normal);
        tabsNormalIcon.setColors(R.color.ic_control_tabs_normal, R.color.ic_control_tabs_normal_dark);
        tabsNormalIcon.setColorAttr(R.color.ic_control_tabs_normal, "ic_control_tabs_normal");

        menuNormalIcon = new TintedColor(R.drawable.ic_control_menu_normal);
        menuNormalIcon.setColors(R.color.ic_control_menu_normal, R.color.ic_control_menu_normal_dark);
        menuNormalIcon.setColorAttr(R.color.ic_control_menu_normal, "ic_control_menu_normal");

        bookmarksNormalIcon = new TintedColor(R.drawable.ic_control_bookmarks_normal);
        bookmarksNormalIcon.setColors(R.color.ic_control_bookmarks_normal, R.color.ic_control_bookmarks_normal_dark);
        bookmarksNormalIcon.setColorAttr(R.color.ic_control_bookmarks_normal, "ic_control_bookmarks_normal");

        pluginsNormalIcon = new TintedColor(R.drawable.ic_control_plugins_normal);
        pluginsNormalIcon.setColors(R.color.ic_control_plugins_normal, R.color.ic_control_plugins_normal_dark);
        pluginsNormalIcon.setColorAttr(R.color.ic_control_plugins_normal, "ic_control_plugins_normal");
    }

    private void initTabletIcons() {
        tabletBackwardNormalIcon = new TintedColor(R.drawable.ic_control_backward_normal);
        tabletBackwardNormalIcon.setColors(R.color.ic_control_backward_normal_tablet,
                R.color.ic_control_backward_normal_dark_tablet);
        tabletBackwardNormalIcon.setColorAttr(R.color.ic_control_backward_normal_tablet, "ic_control_backward_normal_tablet");

        tabletBackwardDisabledIcon = new TintedColor(R.drawable.ic_control_backward_disabled);
        tabletBackwardDisabledIcon.setColors(R.color.ic_control_backward_disabled_tablet,
                R.color.ic_control_backward_disabled_dark_tablet);
        tabletBackwardDisabledIcon.setColorAttr(R.color.ic_control_backward_disabled_tablet, "ic_control_backward_disabled_tablet");

        tabletCloseTabNormalIcon = new TintedColor(R.drawable.ic_control_close_tab_normal);
        tabletCloseTabNormalIcon.setColors(R.color.ic_control_close_tab_normal_tablet,
                R.color.ic_control_close_tab_normal_dark_tablet);
        tabletCloseTabNormalIcon.setColorAttr(R.color.ic_control_close_tab_normal_tablet, "ic_control_close_tab_normal_tablet");

        tabletForwardNormalIcon = new TintedColor(R.drawable.ic_control_forward_normal);
        tabletForwardNormalIcon.setColors(R.color.ic_control_forward_normal_tablet,
                R.color.ic_control_forward_normal_dark_tablet);
        tabletForwardNormalIcon.setColorAttr(R.color.ic_control_forward_normal_tablet, "ic_control_forward_normal_tablet");

        tabletForwardDisabledIcon = new TintedColor(R.drawable.ic_control_forward_disabled);
        tabletForwardDisabledIcon.setColors(R.color.ic_control_forward_disabled_tablet,
                R.color.ic_control_forward_disabled_dark_tablet);
        tabletForwardDisabledIcon.setColorAttr(R.color.ic_control_forward_disabled_tablet, "ic_control_forward_disabled_tablet");

        tabletTabsNormalIcon = new TintedColor(R.drawable.ic_control_tabs_normal);
        tabletTabsNormalIcon.setColors(R.color.ic_control_tabs_normal_tablet, R.color.ic_control_tabs_normal_dark_tablet);
        tabletTabsNormalIcon.setColorAttr(R.color.ic_control_tabs_normal_tablet, "ic_control_tabs_normal_tablet");

        tabletMenuNormalIcon = new TintedColor(R.drawable.ic_control_menu_normal);
        tabletMenuNormalIcon.setColors(R.color.ic_control_menu_normal_tablet, R.color.ic_control_menu_normal_dark_tablet);
        tabletMenuNormalIcon.setColorAttr(R.color.ic_control_menu_normal_tablet, "ic_control_menu_normal_tablet");

        tabletBookmarksNormal = new TintedColor(R.drawable.ic_control_bookmarks_normal);
        tabletBookmarksNormal.setColors(R.color.ic_control_bookmarks_normal_tablet,
                R.color.ic_control_bookmarks_normal_dark_tablet);
        tabletBookmarksNormal.setColorAttr(R.color.ic_control_bookmarks_normal_tablet, "ic_control_bookmarks_normal_tablet");

        tabletPluginsNormal = new TintedColor(R.drawable.ic_control_plugins_normal);
        tabletPluginsNormal.setColors(R.color.ic_control_plugins_normal_tablet,
                R.color.ic_control_plugins_normal_dark_tablet);
        tabletPluginsNormal.setColorAttr(R.color.ic_control_plugins_normal_tablet, "ic_control_plugins_normal_tablet");
    }

    /**
     * Gives all six buttons the same background resource.
     */
    private void setButtonsBackground(int resId) {
        for (ImageView imageView : Arrays.asList(backwardButton, forwardButton, tabButton,
                menuButton, bookmarkButton, pluginButton)) {
            imageView.setBackgroundResource(resId);
        }
    }

    /**
     * Picks each icon from the current enabled state and closeTabMode, so it must rerun after
     * either changes; e.g. an enabled backward button in close-tab mode gets the close-tab icon,
     * while a disabled one gets the disabled backward icon whatever the mode.
     */
    private void updateIcons(boolean isNightMode) {
        Context context = rootView.getContext();
        // isSimpleBar false selects the tablet-named colours, true the phone set.
        if (!((MainActivity) context).isSimpleBar()) {
            if (backwardButton.isEnabled()) {
                if (closeTabMode) {
                    backwardButton.setImageDrawable(tabletCloseTabNormalIcon.getTintedDrawable(context, isNightMode));
                } else {
                    backwardButton.setImageDrawable(tabletBackwardNormalIcon.getTintedDrawable(context, isNightMode));
                }
            } else {
                backwardButton.setImageDrawable(tabletBackwardDisabledIcon.getTintedDrawable(context, isNightMode));
            }
            if (forwardButton.isEnabled()) {
                forwardButton.setImageDrawable(tabletForwardNormalIcon.getTintedDrawable(context, isNightMode));
            } else {
                forwardButton.setImageDrawable(tabletForwardDisabledIcon.getTintedDrawable(context, isNightMode));
            }
            // Tab, menu, bookmark and plugin icons have no disabled variant and differ between the
            // branches only in which colour set is used.
            tabButton.setImageDrawable(tabletTabsNormalIcon.getTintedDrawable(context, isNightMode));
            menuButton.setImageDrawable(tabletMenuNormalIcon.getTintedDrawable(context, isNightMode));
            bookmarkButton.setImageDrawable(tabletBookmarksNormal.getTintedDrawable(context, isNightMode));
            pluginButton.setImageDrawable(tabletPluginsNormal.getTintedDrawable(context, isNightMode));
        } else {
            if (backwardButton.isEnabled()) {
                if (closeTabMode) {
                    backwardButton.setImageDrawable(closeTabNormalIcon.getTintedDrawable(context, isNightMode));
                } else {
                    backwardButton.setImageDrawable(backwardNormalIcon.getTintedDrawable(context, isNightMode));
                }
            } else {
                backwardButton.setImageDrawable(backwardDisabledIcon.getTintedDrawable(context, isNightMode));
            }
            if (forwardButton.isEnabled()) {
                forwardButton.setImageDrawable(forwardNormalIcon.getTintedDrawable(context, isNightMode));
            } else {
                forwardButton.setImageDrawable(forwardDisabledIcon.getTintedDrawable(context, isNightMode));
            }
            tabButton.setImageDrawable(tabsNormalIcon.getTintedDrawable(context, isNightMode));
            menuButton.setImageDrawable(menuNormalIcon.getTintedDrawable(context, isNightMode));
            bookmarkButton.setImageDrawable(bookmarksNormalIcon.getTintedDrawable(context, isNightMode));
            pluginButton.setImageDrawable(pluginsNormalIcon.getTintedDrawable(context, isNightMode));
        }
    }

    /**
     * NumericImageView draws the number; its text colour is set separately in applyTheme.
     */
    public void setTabCount(int count) {
        tabButton.setNumber(count);
    }

    /**
     * The image level switches the built-in theme's LevelListDrawable between backward (0) and
     * close-tab (1); the applyTheme call covers the tinted icons, which choose by closeTabMode
     * instead.
     */
    public void setCloseTabMode(boolean closeTab) {
        closeTabMode = closeTab;
        backwardButton.setImageLevel(closeTab ? 1 : 0);
        applyTheme(MercuryUtils.isSettingFourEnabled());
    }

    /**
     * Returns false and changes nothing for any id other than backward and forward; for those two
     * it reapplies the theme so the enabled or disabled icon appears.
     */
    public boolean setButtonEnabled(int id, boolean enabled) {
        boolean rs = true;
        switch (id) {
            case R.id.control_backward:
                backwardButton.setEnabled(enabled);
                applyTheme(MercuryUtils.isSettingFourEnabled());
                break;
            case R.id.control_forward:
                forwardButton.setEnabled(enabled);
                applyTheme(MercuryUtils.isSettingFourEnabled());
                break;
            default:
                rs = false;
                break;
        }
        return rs;
    }

    /**
     * GONE rather than INVISIBLE, so the tab button frees its space in the bar.
     */
    public void setTabVisible(boolean visible) {
        tabButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMenuChecked(boolean checked) {
        menuButton.setChecked(checked);
    }

    public void setPluginChecked(boolean checked) {
        pluginButton.setChecked(checked);
    }

    /**
     * Three paths: a built-in asset theme gets state-list drawables that react to pressed,
     * disabled and checked states by themselves; any other custom theme, or no theme, uses the
     * tinted icons from updateIcons with currentTheme as the night flag.
     */
    public void applyTheme(boolean currentTheme) {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (!ThemeManager.getInstance().hasNoTheme() && theme != null) {
            // Every custom theme sets the tab counter colour, including themes that fall through
            // to the tinted icons.
            tabButton.setTextColor(theme.getColor(R.color.color_text_tab_default, "color_text_tab_default"));
            if (ThemeNames.isBuiltinAssetTheme(theme.getThemeName())) {
                LevelListDrawable backDrawable = new LevelListDrawable();
                StateListDrawable backNormalDrawable = new StateListDrawable();
                // Entries are matched in insertion order and the first match wins, so pressed
                // precedes disabled and the catch-all EMPTY_STATE comes last; e.g. a disabled,
                // unpressed button skips the first entry and shows the disabled drawable.
                backNormalDrawable.addState(new int[]{android.R.attr.state_pressed},
                        theme.getDrawable(R.drawable.ic_control_backward_normal, "ic_control_backward_selected",
                                "ic_control_backward_selected.png"));
                backNormalDrawable.addState(DISABLED_STATE, theme.getDrawable(R.drawable.ic_control_backward_disabled,
                        "ic_control_backward_disabled", "ic_control_backward_disabled.png"));
                backNormalDrawable.addState(EMPTY_STATE, theme.getDrawable(R.drawable.ic_control_backward_normal,
                        "ic_control_backward_normal", "ic_control_backward_normal.png"));
                // Level 0 holds the backward states and level 1 the close-tab states;
                // setCloseTabMode picks between them with setImageLevel.
                backDrawable.addLevel(0, 0, backNormalDrawable);
                StateListDrawable closeDrawable = new StateListDrawable();
                closeDrawable.addState(new int[]{android.R.attr.state_pressed, -android.R.attr.enabled},
                        theme.getDrawable(R.drawable.ic_control_close_tab_normal, "ic_control_close_tab_selected",
                                "ic_control_close_tab_selected.png"));
                closeDrawable.addState(EMPTY_STATE, theme.getDrawable(R.drawable.ic_control_close_tab_normal,
                        "ic_control_close_tab_normal", "ic_control_close_tab_normal.png"));
                backDrawable.addLevel(1, 1, closeDrawable);
                backwardButton.setImageDrawable(backDrawable);

                // Forward uses the same pressed, disabled, fallback order as backward, without a
                // close-tab level.
                StateListDrawable forwardDrawable = new StateListDrawable();
                forwardDrawable.addState(new int[]{android.R.attr.state_pressed},
                        theme.getDrawable(R.drawable.ic_control_forward_normal, "ic_control_forward_selected",
                                "ic_control_forward_selected.png"));
                forwardDrawable.addState(DISABLED_STATE, theme.getDrawable(R.drawable.ic_control_forward_disabled,
                        "ic_control_forward_disabled", "ic_control_forward_disabled.png"));
                forwardDrawable.addState(EMPTY_STATE, theme.getDrawable(R.drawable.ic_control_forward_normal,
                        "ic_control_forward_normal", "ic_control_forward_normal.png"));
                forwardButton.setImageDrawable(forwardDrawable);

                // Tabs and bookmarks have only a pressed entry and the fallback, with no disabled
                // or checked image.
                StateListDrawable tabDrawable = new StateListDrawable();
                tabDrawable.addState(new int[]{android.R.attr.state_pressed},
                        theme.getDrawable(R.drawable.ic_control_tabs_normal, "ic_control_tabs_selected",
                                "ic_control_tabs_selected.png"));
                tabDrawable.addState(EMPTY_STATE, theme.getDrawable(R.drawable.ic_control_tabs_normal,
                        "ic_control_tabs_normal", "ic_control_tabs_normal.png"));
                tabButton.setImageDrawable(tabDrawable);

                StateListDrawable menuDrawable = new StateListDrawable();
                Drawable checkedDrawable = theme.getDrawable(R.drawable.ic_control_menu_normal,
                        "ic_control_menu_selected", "ic_control_menu_selected.png");
                // One selected drawable serves both pressed and checked, so the menu button stays
                // highlighted while setMenuChecked(true) is in effect.
                menuDrawable.addState(new int[]{android.R.attr.state_pressed}, checkedDrawable);
                menuDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
                menuDrawable.addState(EMPTY_STATE, theme.getDrawable(R.drawable.ic_control_menu_normal,
                        "ic_control_menu_normal", "ic_control_menu_normal.png"));
                menuButton.setImageDrawable(menuDrawable);

                StateListDrawable bookmarkDrawable = new StateListDrawable();
                bookmarkDrawable.addState(new int[]{android.R.attr.state_pressed},
                        theme.getDrawable(R.drawable.ic_control_bookmarks_normal, "ic_control_bookmarks_selected",
                                "ic_control_bookmarks_selected.png"));
                bookmarkDrawable.addState(EMPTY_STATE, theme.getDrawable(R.drawable.ic_control_bookmarks_normal,
                        "ic_control_bookmarks_normal", "ic_control_bookmarks_normal.png"));
                bookmarkButton.setImageDrawable(bookmarkDrawable);

                StateListDrawable pluginDrawable = new StateListDrawable();
                // checkedDrawable is reused for the plugin button's selected image, again for both
                // pressed and checked.
                checkedDrawable = theme.getDrawable(R.drawable.ic_control_plugins_normal,
                        "ic_control_plugins_selected", "ic_control_plugins_selected.png");
                pluginDrawable.addState(new int[]{android.R.attr.state_pressed}, checkedDrawable);
                pluginDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
                pluginDrawable.addState(EMPTY_STATE, theme.getDrawable(R.drawable.ic_control_plugins_normal,
                        "ic_control_plugins_normal", "ic_control_plugins_normal.png"));
                pluginButton.setImageDrawable(pluginDrawable);

                // The shared background goes on first, then menu and plugin are given the no_check
                // background; their checked state is shown by the icon entries above.
                setButtonsBackground(R.drawable.bg_pop_menu_item);
                menuButton.setBackgroundResource(R.drawable.bg_pop_menu_item_no_check);
                pluginButton.setBackgroundResource(R.drawable.bg_pop_menu_item_no_check);
            } else {
                // A custom theme outside the built-in asset set uses the tinted icons, with
                // currentTheme still choosing light or dark colours.
                updateIcons(currentTheme);
                setButtonsBackground(R.drawable.bg_pop_menu_item);
            }
        } else {
            // With no custom theme the flag picks both the icon colours and the dark or light tab
            // counter colour.
            updateIcons(currentTheme);
            tabButton.setTextColor(rootView.getContext().getResources().getColor(currentTheme ?
                    R.color.color_text_tab_default_dark : R.color.color_text_tab_default));
            setButtonsBackground(R.drawable.bg_pop_menu_item);
        }
    }

    @Override
    public void onClick(View view) {
        // The id, or its remapped value, travels in the Count event to whichever EventBus
        // subscriber handles it; this class performs none of the actions itself.
        int id = view.getId();
        // In close-tab mode the backward button closes the current tab instead
        if (id == R.id.control_backward && closeTabMode) {
            id = R.id.control_close_tab;
        }
        EventBus.getDefault().post(new Count(id));
    }

}
