package com.bravavo.mercury.ui.activities.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.PluginItem;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.ui.activities.settings.NightModeFragment;
import com.bravavo.mercury.ui.activities.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemeSkinActivityTest {

    @Test
    public void pickingASkinAppliesAndStoresIt() {
        ThemeSkinActivity activity = Robolectric.buildActivity(ThemeSkinActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        int black = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("assets_theme_black".equals(((PluginItem) grid.getAdapter().getItem(i)).getName())) {
                black = i;
            }
        }
        grid.performItemClick(null, black, black);
        assertEquals("assets_theme_black", PreferenceManager2.getThemePrefs().getCurrentTheme());
        assertFalse(ThemeManager.getInstance().hasNoTheme());

        grid.performItemClick(null, 0, 0);
        assertTrue(ThemeManager.getInstance().hasNoTheme());
    }

    @Test
    public void nightScheduleTimesAreStoredAsPicked() {
        Settings settings = Robolectric.buildActivity(Settings.class, new Intent(RuntimeEnvironment.getApplication(),
                Settings.class).putExtra("_id", R.id.pref_auto_night_mode)).setup().get();
        NightModeFragment fragment = (NightModeFragment) settings.getSupportFragmentManager().findFragmentByTag("_content");
        fragment.onPreferenceClick(fragment.findPreference("pref_start_time"));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 5);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        assertEquals("21:05", PreferenceManager.getDefaultSharedPreferences(settings).getString("pref_start_time", null));
        assertEquals("21:05", fragment.findPreference("pref_start_time").getSummary());
    }
}
