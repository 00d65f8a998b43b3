/*
 * Static helpers that pick a dark or light activity theme from MercuryUtils setting four, and
 * refresh the main activity after that setting changes. setTheme only takes effect if called
 * before the activity inflates its views.
 */
package com.bravavo.mercury;

import android.app.Activity;

import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.utils.BrightnessUtils;
import com.bravavo.mercury.utils.MercuryUtils;

public class ThemeHelper {

    public static void applyTheme(Activity activity) {
        applyTheme(activity, true);
    }

    public static void applyTheme(Activity activity, boolean isMainActivity) {
        if (MercuryUtils.isSettingFourEnabled()) {
            activity.setTheme(R.style.Theme_Mercury_Dark);
        } else {
            activity.setTheme(R.style.Theme_Mercury_Light);
        }
    }

    /**
     * A null activity makes this do nothing. Otherwise the dark flag is read once, before the tabs
     * and bars are refreshed, and that value is passed to applyStoredBrightness.
     */
    public static void refreshMainActivity(MainActivity mainActivity) {
        if (mainActivity != null) {
            boolean isDark = MercuryUtils.isSettingFourEnabled();
            // Each tab re-applies its settings, night mode included; then the bars follow.
            mainActivity.pauseAllTabs();
            mainActivity.refreshState();
            BrightnessUtils.applyStoredBrightness(mainActivity, isDark);
        }
    }

    public static void applyViewerTheme(Activity activity) {
        if (MercuryUtils.isSettingFourEnabled()) {
            activity.setTheme(R.style.Theme_Mercury_Viewer_Dark);
        } else {
            activity.setTheme(R.style.Theme_Mercury_Viewer_Light);
        }
    }
}
