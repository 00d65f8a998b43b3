/*
 * Lists the floating-button actions, each tying a name, a menu key, a string code, and icon and
 * title resource ids together. fromCode turns a code string back into its constant, and runAction
 * executes the Runnable given through setAction. Enum constants are single shared instances, so an
 * action set once is seen by every user of that constant until it is replaced.
 */
package com.bravavo.mercury.model.fab;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.menu.MenuModule;

import java.util.ArrayList;

public enum FabAction {
    HOME_PAGE("home_page", MenuModule.Key.home,
            "0", R.drawable.ic_fab_homepage,
            R.string.popwin_functions_gv_adapter_text_home),
    SHARE("share", MenuModule.Key.share,
            "1", R.drawable.ic_fab_share,
            R.string.popwin_functions_gv_adapter_text_share),
    COPY_LINK("copy_link", MenuModule.Key.copy_link,
            "2", R.drawable.ic_fab_copy_link,
            R.string.main_activity_context_menu_copy_link),
    ADD_TO_READING_LIST("add_to_reading_list", MenuModule.Key.add_to_reading_list,
            "3", R.drawable.ic_fab_add_to_reading_list,
            R.string.popwin_favicon_lv_adapter_java_add_to_reading_list),
    ADD_TO_SPEED_DIAL("add_to_speed_dial", MenuModule.Key.add_to_speed_dial,
            "4", R.drawable.ic_fab_add_to_speed_dial,
            R.string.popwin_favicon_lv_adapter_text_add_to_speed_dial),
    ADD_TO_BOOKMARK("add_to_bookmark", MenuModule.Key.add_to_bookmark,
            "5", R.drawable.ic_fab_add_to_bookmark,
            R.string.popwin_favicon_lv_adapter_text_add_to_bookmarks),
    FAB_SETTING("fab_setting", MenuModule.Key.EMPTY,
            "6", R.drawable.ic_fab_settings,
            R.string.pref_fab),
    /**
     * fromCode returns this fallback for unknown codes; its icon and title ids are -1 rather than
     * resources.
     */
    NONE("none", MenuModule.Key.EMPTY,
            "7", -1,
            -1);

    /**
     * Holds six constants in the order they are added below; FAB_SETTING and NONE are left out.
     */
    public static final ArrayList<FabAction> quickActions = new ArrayList<>();

    static {
        quickActions.add(ADD_TO_BOOKMARK);
        quickActions.add(ADD_TO_SPEED_DIAL);
        quickActions.add(ADD_TO_READING_LIST);
        quickActions.add(COPY_LINK);
        quickActions.add(HOME_PAGE);
        quickActions.add(SHARE);
    }

    private String name;
    private MenuModule.Key menuKey;
    private Runnable action;
    public final String code;
    private int iconRes;
    private int titleRes;

    private FabAction(String name, MenuModule.Key menuKey, String code,
                      int iconRes, int titleRes) {
        this.name = name;
        this.menuKey = menuKey;
        this.code = code;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    /**
     * Linear search over every constant's code. No match, including a null code, returns NONE,
     * since equals(null) is false.
     */
    public static FabAction fromCode(String code) {
        FabAction[] actions = FabAction.values();
        for (FabAction action : actions) {
            if (action.code.equals(code)) {
                return action;
            }
        }
        return NONE;
    }

    public String getName() {
        return name;
    }

    public void setAction(Runnable action) {
        this.action = action;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /**
     * Does nothing until setAction has given this constant a Runnable.
     */
    public void runAction() {
        if (action != null) {
            action.run();
        }
    }

    /**
     * Returns an empty string when menuKey is null, otherwise the key's own name.
     */
    public String getMenuKeyName() {
        return menuKey != null ? menuKey.getName() : "";
    }

}
