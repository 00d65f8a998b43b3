/*
 * Covers skins and night mode: picking a skin in the grid stores and applies it, a night schedule
 * set in settings turns night mode on when the app starts again, and toggling night mode from the
 * menu twice injects and then removes a page style. The schedule test walks from the master
 * settings list to the night screen and sets times through the real time-picker dialogs. tearDown
 * clears the static browserPreferences field of PreferenceManager2 after each test, so the next
 * one reads its own settings.
 */
package com.bravavo.mercury.ui.activities.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.PluginItem;
import com.bravavo.mercury.model.menu.FunctionMenuTest;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.activities.settings.NightModeFragment;
import com.bravavo.mercury.ui.activities.settings.Settings;
import com.bravavo.mercury.ui.widget.webview.TabManager;
import com.bravavo.mercury.utils.HeaderXmlParseUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ThemeSkinActivityTest {

    @After
    public void tearDown() {
        // the preferences store is static: the next test's app reads its own settings
        ReflectionHelpers.setStaticField(PreferenceManager2.class, "browserPreferences", null);
    }

    @Test
    public void pickingASkinAppliesAndStoresIt() {
        // The grid lists skins as PluginItem entries, matched below by name.
        ThemeSkinActivity activity = Robolectric.buildActivity(ThemeSkinActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        int black = -1;
        // No break, so the last item with the name wins; black stays -1 if none matches.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("assets_theme_black".equals(((PluginItem) grid.getAdapter().getItem(i)).getName())) {
                black = i;
            }
        }
        grid.performItemClick(null, black, black);
        assertEquals("assets_theme_black", PreferenceManager2.getThemePrefs().getCurrentTheme());
        assertFalse(ThemeManager.getInstance().hasNoTheme());

        // Position 0 is expected to be the no-theme entry.
        grid.performItemClick(null, 0, 0);
        assertTrue(ThemeManager.getInstance().hasNoTheme());
    }

    /** Picks hour:minute in the time dialog the night screen opens for this row. */
    private static void pickTime(NightModeFragment night, String key, int hour, int minute) {
        // Calling the click handler directly opens the time dialog for that key.
        night.onPreferenceClick(night.findPreference(key));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // Only the positive button saves the chosen time.
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void nightScheduleSetInSettingsTurnsNightOnAtTheNextStart() throws Exception {
        // the settings list's "Auto night mode" entry opens the night screen
        Settings master = Robolectric.buildActivity(Settings.class).setup().get();
        // The master list sits in the "_content" fragment of a Settings built with no "_id".
        ListView list = (ListView) master.getSupportFragmentManager().findFragmentByTag("_content").getView()
                .findViewById(R.id.list);
        int row = 0;
        // Steps row by row until the auto night mode entry.
        while (((HeaderXmlParseUtils.Header) list.getAdapter().getItem(row)).id != R.id.pref_auto_night_mode) {
            row++;
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The row click starts a new Settings activity for the night screen.
        Settings settings = Robolectric.buildActivity(Settings.class, shadowOf(master).getNextStartedActivity()).setup().get();
        NightModeFragment night = (NightModeFragment) settings.getSupportFragmentManager().findFragmentByTag("_content");

        // its switch on, from 00:00 to 23:59
        night.getPreferenceScreen().onItemClick((ListView) night.getView().findViewById(android.R.id.list), null, 0, 0);
        // Stored as "00:00", which is what the next assertion checks.
        pickTime(night, "pref_start_time", 0, 0);
        pickTime(night, "pref_end_time", 23, 59);
        assertEquals("00:00", PreferenceManager.getDefaultSharedPreferences(settings).getString("pref_start_time", null));
        // The end time shows up in the summary, not only in storage.
        assertEquals("23:59", night.findPreference("pref_end_time").getSummary());

        // Setting the schedule alone does not turn night mode on.
        assertFalse(PreferenceManager2.getBrowserPreferences().isDayNightMode());
        // the app's rule never counts the minute 23:59 as night: the next start comes after it
        while (java.time.LocalTime.now().toString().startsWith("23:59")) {
            Thread.sleep(1000);
        }
        // Running onCreate again stands in for the next start, where the schedule is checked.
        RuntimeEnvironment.getApplication().onCreate(); // the next start
        assertTrue(PreferenceManager2.getBrowserPreferences().isDayNightMode());
    }

    @Test
    public void nightModeTurnedOffFromTheMenuRemovesThePagesNightStyle() throws Exception {
        MainActivity main = (MainActivity) MercuryStart.launch();
        TabManager.getInstance().loadUrlInCurrentTab("https://example.com/");
        WebView page = TabManager.getInstance().getCurrentWebView();
        main.findViewById(R.id.control_menu).performClick();
        FunctionMenuTest.pick(main, "night");
        // The last loaded URL holds the script the first toggle ran.
        String on = shadowOf(page).getLastLoadedUrl();
        main.findViewById(R.id.control_menu).performClick();
        FunctionMenuTest.pick(main, "night");
        String off = shadowOf(page).getLastLoadedUrl();
        // the script of "off" removes the style element that the script of "on" added
        String removed = off.replaceAll("(?s).*getElementById\\(\"([^\"]+)\"\\).*", "$1");
        // The style that "on" created must carry the id that "off" removes.
        assertTrue(on, on.contains("s.id='" + removed + "'"));
    }
}
