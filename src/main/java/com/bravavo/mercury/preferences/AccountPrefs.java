/*
 * Reads and writes the signed-in account's strings in the private "zcloud_db" preference file:
 * user name, login type and id, email, ids, access token, device id, expiration and sync versions.
 * Getters read SharedPreferences directly and return an empty string for any key never written.
 * Setters go through PreferenceEditor.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AccountPrefs extends BasePrefs {

	private SharedPreferences prefs;
	private PreferenceEditor prefsWriter;

	/**
	 * Package-private, so instances can only be created from this package.
	 */
	AccountPrefs(Context context) {
		super(context);

		// The file is opened through the application context kept by BasePrefs.
		prefs = this.context.getSharedPreferences("zcloud_db", Context.MODE_PRIVATE);
		prefsWriter = new PreferenceEditor(prefs);
	}

	public String getUserName() {
		// These key strings are the names stored on the device; renaming one leaves the existing
		// value unreachable.
		return prefs.getString("user_name", "");
	}

	public void setUserName(String userName) {
		prefsWriter.putString("user_name", userName);
	}

	public String getLoginType() {
		return prefs.getString("login_type", "");
	}

	public void setLoginType(String loginType) {
		prefsWriter.putString("login_type", loginType);
	}

	public String getLoginId() {
		return prefs.getString("login_id", "");
	}

	public void setLoginId(String loginId) {
		prefsWriter.putString("login_id", loginId);
	}

	public String getEmail() {
		return prefs.getString("email", "");
	}

	public void setExpiration(String expiration) {
		prefsWriter.putString("expiration", expiration);
	}

	public String getDeviceId() {
		return prefs.getString("device_id", "");
	}

	public void setEmail(String email) {
		prefsWriter.putString("email", email);
	}

	public String getAccessTokenAppUserId() {
		return prefs.getString("access_token_app_user_id", "");
	}

	public void setDeviceId(String deviceId) {
		prefsWriter.putString("device_id", deviceId);
	}

	public String getAccessToken() {
		return prefs.getString("access_token", "");
	}

	public void setAccessTokenAppUserId(String accessTokenAppUserId) {
		prefsWriter.putString("access_token_app_user_id", accessTokenAppUserId);
	}

	public String getAppUserId() {
		return prefs.getString("app_user_id", "");
	}

	public void setAccessToken(String accessToken) {
		prefsWriter.putString("access_token", accessToken);
	}

	public String getUserId() {
		return prefs.getString("user_id", "");
	}

	public void setAppUserId(String appUserId) {
		prefsWriter.putString("app_user_id", appUserId);
	}

	/**
	 * The key keeps the "sycn" spelling and must match the entry already stored under it.
	 */
	public String getSycnVersion() {
		return prefs.getString("sycn_version", "");
	}

	public void setUserId(String userId) {
		prefsWriter.putString("user_id", userId);
	}

	public String getSycnVersionReadingList() {
		return prefs.getString("sycn_version_reading_list", "");
	}

	public void setSycnVersion(String sycnVersion) {
		prefsWriter.putString("sycn_version", sycnVersion);
	}

	/**
	 * Removes every key in the file, tokens and device id included; apply commits the change to
	 * disk asynchronously.
	 */
	public void clear() {
		prefs.edit().clear().apply();
	}

	public void setSycnVersionReadingList(String newVersionReadingList) {
		prefsWriter.putString("sycn_version_reading_list", newVersionReadingList);
	}
}
