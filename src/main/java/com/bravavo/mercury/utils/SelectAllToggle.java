/*
 * Flips a select-all menu item between two states using the level of its LevelListDrawable icon,
 * and titles the item with the action the next tap performs.
 */
package com.bravavo.mercury.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.view.MenuItem;

import com.bravavo.mercury.R;

public class SelectAllToggle {
    /**
     * @param menuItem 全选多选框
     * @return 全选状态值, 0为未选, 1为选中, 这个值要和LevelDrawable的level值要吻合
     */
    public static int toggleSelectAll(MenuItem menuItem) {
        int value = 0;
        Drawable drawable = menuItem.getIcon();
        if (drawable != null && drawable instanceof LevelListDrawable) {
            value = drawable.getLevel();
            // Levels cycle 0 to 1 and 1 to 0; any other level is reduced by modulo, e.g. 3 becomes
            // (3+1)%2 = 0.
            drawable.setLevel((value + 1) % 2);

            switch (value) {
                case 0:
                    menuItem.setTitle(R.string.menu_unselect_all);
                    break;
                case 1:
                    menuItem.setTitle(R.string.menu_select_all);
                    break;
            }
        }
        // Returns the level before the toggle, or 0 when the icon is not a LevelListDrawable.
        return value;
    }
}
