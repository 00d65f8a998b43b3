package com.bravavo.mercury.utils.cloud;

import com.bravavo.mercury.preferences.PreferenceManager2;

/**
 * The access token the cloud gave this device at registration (used without a signed-in account).
 */
public class SyncIdStore {

	/**
	 * This is the same stored value as the account prefs' app-user access token, so a write
	 * through either is seen by both.
	 */
	public static String getSyncId() {
		return PreferenceManager2.getAccountPrefs().getAccessTokenAppUserId();
	}

	public static void setSyncId(String token) {
		PreferenceManager2.getAccountPrefs().setAccessTokenAppUserId(token);
	}
}
