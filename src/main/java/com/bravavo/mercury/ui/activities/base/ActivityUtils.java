/*
 * Static helpers that run one lifecycle hook each, forwarding to ActivityHelper or ThemeHelper; a
 * false flag or a null activity turns the call into a no-op.
 */
package com.bravavo.mercury.ui.activities.base;

import android.app.Activity;

import com.bravavo.mercury.ActivityHelper;
import com.bravavo.mercury.ThemeHelper;

public class ActivityUtils {

    public static void applyTheme(Activity activity, boolean onOrientation) {

        if (onOrientation && activity != null) {
            ActivityHelper.applyOrientation(activity);
        }
    }

    public static void applyFormTheme(Activity activity, boolean onTheme, boolean isForm) {

        if (onTheme && activity != null) {
            // The theme helper gets the negated form flag, so a form activity passes false.
            ThemeHelper.applyTheme(activity, !isForm);
        }
    }

    public static void applyResumeState(Activity activity, boolean onResume) {

        if (onResume && activity != null) {
            ActivityHelper.applyBrowserStyle(activity);
            ActivityHelper.startPasscodeLock(activity);
        }
    }

    public static void applyPauseState(Activity activity, boolean onPause) {

        if (onPause && activity != null) {
            ActivityHelper.refreshLockState();
        }
    }
}
