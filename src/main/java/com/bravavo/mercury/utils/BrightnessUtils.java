/*
 * Keeps the activity window's brightness in step with two stored values, one for day and one for
 * night, on a 0–250 scale where a negative value means the system brightness. setBrightness writes
 * both the window and the store, restoreBrightness and applyStoredBrightness read the store back,
 * and getBrightness converts the window value back to the same scale.
 */
package com.bravavo.mercury.utils;

import android.app.Activity;
import android.view.WindowManager;

import com.bravavo.mercury.preferences.BrowserPreferences;
import com.bravavo.mercury.preferences.PreferenceManager2;

public final class BrightnessUtils {

	/**
	 * Returns the stored night or day value; -1 is what setBrightness saves for system brightness.
	 */
	private static int loadBrightness(boolean goToNightMode) {
		int mBrightness;
		if (goToNightMode) {
			mBrightness = getBrightnessSettings().getNightBrightness();
		} else {
			mBrightness = getBrightnessSettings().getDayBrightness();
		}
		return mBrightness;
	}

	private static BrowserPreferences getBrightnessSettings() {
		return PreferenceManager2.getBrowserPreferences();
	}

	/**
	 * The value is saved into the day or night slot chosen by the current isSettingFourEnabled
	 * flag, not by the caller; example: 125 becomes 0.004 × 125 = 0.5.
	 */
	public static void setBrightness(Activity baseActivity, int brightness) {
		MercuryUtils.logDebug("==== setAppBrightness ==== " + brightness);

		// Keeps the window value strictly between the ends: 0 becomes 1 (0.004) and 250 becomes
		// 249 (0.996), and the clamped value is what gets stored.
		if (brightness == 0) {
			brightness = 1;
		}
		if (brightness == 250) {
			brightness = 249;
		}

		WindowManager.LayoutParams lp = baseActivity.getWindow().getAttributes();
		boolean isNightMode = MercuryUtils.isSettingFourEnabled();
		// Any negative input hands brightness back to the system and is stored as -1.
		if (brightness < 0) {
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
			saveBrightness(isNightMode, -1);
		} else {
			// Scale the 0-250 brightness value linearly into the window's 0-1 range
			lp.screenBrightness = (0.004f) * brightness;
			saveBrightness(isNightMode, brightness);
		}
		baseActivity.getWindow().setAttributes(lp);
		MercuryUtils.logDebug("==== setAppBrightness ==== "
				+ lp.screenBrightness);
	}

	/**
	 * The caller picks which slot to read, but setBrightness then saves the value into the slot
	 * chosen by the current setting.
	 */
	public static void applyStoredBrightness(Activity baseActivity, boolean goToNightMode) {
		int brightnessValue = loadBrightness(goToNightMode);
		setBrightness(baseActivity, brightnessValue);
	}

	private static void saveBrightness(boolean isNightMode, int brightness) {
		if (isNightMode) {
			getBrightnessSettings().setNightBrightness(brightness);
		} else {
			getBrightnessSettings().setDayBrightness(brightness);
		}
	}

	public static boolean isBrightnessAuto(Activity baseActivity) {
		int brightness = getBrightness(baseActivity);
		return brightness < 0;
	}

	/**
	 * Reverses the 0.004 scaling: 0.5 gives 125, and the override value -1.0 gives -250, so a
	 * negative result (including -1 for a missing activity or window) means system brightness.
	 */
	public static int getBrightness(Activity baseActivity) {
		if (baseActivity == null || baseActivity.getWindow() == null) {
			return -1;
		}
		WindowManager.LayoutParams lp = baseActivity.getWindow().getAttributes();
		float brightness = lp.screenBrightness;
		return (int) (brightness * 250);
	}

	/**
	 * Applies the stored value for the current mode without clamping and without saving it again;
	 * -1 is the same value as BRIGHTNESS_OVERRIDE_NONE.
	 */
	public static void restoreBrightness(Activity baseActivity) {
		WindowManager.LayoutParams wl = baseActivity.getWindow().getAttributes();
		final boolean isNightMode = MercuryUtils.isSettingFourEnabled();
		int brightness = loadBrightness(isNightMode);
		if (brightness < 0) {
			wl.screenBrightness = -1;
		} else {
			wl.screenBrightness = (0.004f) * brightness;
		}
		baseActivity.getWindow().setAttributes(wl);
	}
}
