package com.bravavo.mercury.ui.activities.reading;

import android.content.Context;
import android.text.TextUtils;

import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.social.common.util.EncryptedPrefs;

/**
 * The reading list's settings: text size, Wi-Fi only access and Pocket, read from
 * ReadingListSettings and the stored Pocket login.
 */
public final class ReadingTextSizePrefs {

	private ReadingTextSizePrefs() {
	}

	public static void saveTextSize(Context context, int level) {
		PreferenceManager2.getReadingListSettings(context).setFontSize(level);
	}

	public static int loadTextSize(Context context) {
		return PreferenceManager2.getReadingListSettings(context).getFontSize();
	}

	public static boolean isWifiOnly(Context context) {
		return PreferenceManager2.getReadingListSettings(context).isAccessOnlyWifi();
	}

	/**
	 * Reads the same setting as isWifiOnly; there is no separate sync option.
	 */
	public static boolean isSyncOnlyOnWifi(Context context) {
		return isWifiOnly(context);
	}

	/**
	 * True while a Pocket access token is stored.
	 */
	public static boolean isPocketEnabled(Context context) {
		// Only the token's presence is checked.
		return !TextUtils.isEmpty(EncryptedPrefs.getSecureString(context, "pocket_access_token"));
	}

	public static boolean isPocketSyncEnabled(Context context) {
		return PreferenceManager2.getReadingListSettings(context).isSyncPocket();
	}

	/**
	 * Reads the same setting as isPocketSyncEnabled.
	 */
	public static boolean isSaveToPocketEnabled(Context context) {
		return isPocketSyncEnabled(context);
	}

	/**
	 * The signed-in Pocket user name, empty when there is none.
	 */
	public static String getPocketSummary(Context context) {
		String name = EncryptedPrefs.getSecureString(context, "pocket_user_name");
		// A null name becomes empty.
		return name == null ? "" : name;
	}
}
