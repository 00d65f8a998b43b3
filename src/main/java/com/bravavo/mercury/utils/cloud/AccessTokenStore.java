/*
 * Reads and writes the signed-in account's access token, which is kept in the account preferences
 * that CloudApi also reads.
 */
package com.bravavo.mercury.utils.cloud;

import com.bravavo.mercury.preferences.PreferenceManager2;

/**
 * The signed-in account's access token.
 */
public class AccessTokenStore {

	public static String getAccessToken() {
		return PreferenceManager2.getAccountPrefs().getAccessToken();
	}

	public static void setAccessToken(String accessToken) {
		PreferenceManager2.getAccountPrefs().setAccessToken(accessToken);
	}
}
