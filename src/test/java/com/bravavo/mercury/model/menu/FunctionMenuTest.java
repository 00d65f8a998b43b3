/*
 * Tests the function menu opened from the bottom bar. pick walks the view tree to click an item
 * inside the shown PopMenu. The tests show that the settings item starts Settings, that handleMenu
 * toggles night mode and refuses page actions on the dashboard, that the stored key selection
 * round-trips, and that the user agent and font size dialogs change the open page's WebSettings.
 * Tests that change shared preferences put them back before they end.
 */
package com.bravavo.mercury.model.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.GridView;
import android.widget.TextView;

import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.activities.settings.Settings;
import com.bravavo.mercury.ui.widget.popview.PopMenu;
import com.bravavo.mercury.ui.widget.webview.TabManager;
import com.bravavo.mercury.utils.BrowserConfig;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FunctionMenuTest {

    /** Clicks the item that carries the given key (or plugin) in a grid of the shown pop menu. */
    static boolean pick(View view, Object item, boolean inMenu) {
        // Once a PopMenu is passed, every descendant counts as inside it, so grids outside the
        // menu are never clicked; |= keeps the flag on down the recursion.
        inMenu |= view instanceof PopMenu;
        if (inMenu && view instanceof GridView) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getCount(); i++) {
                // Grid items are compared with equals, so a key such as "settings" matches the
                // adapter's string item.
                if (item.equals(grid.getItemAtPosition(i))) {
                    // A null view and an id equal to the position are enough to fire the grid's
                    // item click listener.
                    grid.performItemClick(null, i, i);
                    return true;
                }
            }
        }
        // Only visible groups are searched, depth first, so hidden pager pages are skipped and the
        // first match wins.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (pick(((ViewGroup) view).getChildAt(i), item, inMenu)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void pick(MainActivity main, Object item) {
        // Half a second of idling lets the menu opened by the earlier click attach before the
        // layout pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // a layout pass lets the menu's pager build its pages
        View root = main.getWindow().getDecorView();
        // 720 by 1280 pixels with EXACTLY gives the decor view a fixed phone-sized frame to lay
        // out in.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // The failure message names the item that was not found.
        assertTrue(item + " in the menu", pick(main.getWindow().getDecorView(), item, false));
        // Idling after the click runs the item's posted work before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void menuButtonOpensTheFunctionMenuWhoseItemsRunTheirActions() throws Exception {
        MainActivity main = (MainActivity) MercuryStart.launch();
        main.findViewById(R.id.control_menu).performClick();
        pick(main, "settings");
        // getNextStartedActivity takes the intent off the queue, so the check at 288 does not see
        // this Settings start.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.class.getName(), next.getComponent().getClassName());

        // the other items go through the same dispatch the menu's click uses
        boolean night = PreferenceManager2.getBrowserPreferences().isDayNightMode();
        MenuModule.handleMenu(main, "night");
        assertEquals(!night, PreferenceManager2.getBrowserPreferences().isDayNightMode());
        // Restores the starting mode so later tests see the same setting.
        PreferenceManager2.getBrowserPreferences().setDayNightMode(night);

        // page actions are refused on the dashboard, with a toast and no screen started
        MenuModule.handleMenu(main, "share");
        // The toast uses a custom view, so its text is read from tv_app_msg.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_app_msg);
        assertEquals(main.getString(R.string.main_activity_toast_can_t_use_in_dashboard), toast.getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void selectionStoredEmptyMeansNoItemsAndUnsetMeansDefaults() throws Exception {
        MercuryStart.launch();
        MenuModule module = MenuModule.getInstance();
        assertEquals(module.getDefaultSelectKeyList(), module.getSelectKeyList());
        // A list holding only an empty string is stored as an empty selection and read back as
        // null, unlike an unset value, which gives the defaults.
        module.setSelectKeyList(Arrays.asList(""));
        assertNull(module.getSelectKeyList());
        module.setSelectKeyList(Arrays.asList("files", "exit"));
        assertEquals(Arrays.asList("files", "exit"), module.getSelectKeyList());
        // Puts the defaults back for later tests.
        module.setSelectKeyList(module.getDefaultSelectKeyList());
    }

    @Test
    public void userAgentAndFontSizeChosenInTheMenuApplyToTheOpenPage() throws Exception {
        MainActivity main = (MainActivity) MercuryStart.launch();
        // A web page must be open, because page actions are refused on the dashboard.
        TabManager.getInstance().loadUrlInCurrentTab("https://example.com/");
        WebSettings page = TabManager.getInstance().getCurrentWebView().getSettings();

        main.findViewById(R.id.control_menu).performClick();
        pick(main, "user_agent");
        // Dialog row 3 sets getUserAgents(main)[3], so the dialog rows and that array are in the
        // same order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(BrowserConfig.getUserAgents(main)[3], page.getUserAgentString());

        main.findViewById(R.id.control_menu).performClick();
        pick(main, "font_size");
        // The fifth row, index 4, sets the page's text zoom to 200 percent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals(200, page.getTextZoom());
    }
}
