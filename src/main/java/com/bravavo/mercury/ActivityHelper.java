/*
 * Static helpers that activities call: one refreshes the passcode timer, one sets screen
 * orientation from the stored rotation preference, one opens the passcode screen when MercuryUtils
 * reports that a passcode is required, and one restores saved brightness. The methods share no
 * state and read preferences or utilities each time they are called.
 */
package com.bravavo.mercury;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.PasscodeActivity;
import com.bravavo.mercury.utils.BrightnessUtils;
import com.bravavo.mercury.utils.MercuryUtils;

public class ActivityHelper {

    public static void refreshLockState() {
        MercuryUtils.updatePasscodeTime();
    }

    public static void applyOrientation(Activity activity) {
        // The user orientation is the default, so "AUTO" and any value not matched below both end
        // up here.
        int r = ActivityInfo.SCREEN_ORIENTATION_USER;
        String settingRotation = PreferenceManager2.getBrowserPreferences().getScreenRotation();
        // equals is called on the stored value, so getScreenRotation must not return null.
        if (settingRotation.equals("PORTRAIT")) {
            r = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (settingRotation.equals("LANDSCAPE")) {
            r = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (settingRotation.equals("AUTO")) {
            // keeps the user orientation
        }

        activity.setRequestedOrientation(r);
    }

    public static void startPasscodeLock(Activity activity) {
        if (MercuryUtils.isPasscodeRequired()) {
            Intent intent = new Intent();
            intent.setClass(activity, PasscodeActivity.class);
            intent.putExtra("method", 2);
            activity.startActivity(intent);
        }
    }

    public static void applyBrowserStyle(Activity activity) {
        BrightnessUtils.restoreBrightness(activity);
    }
}
