/*
 * Stores app settings in two preference files. Values passed through save/read go into the default
 * shared preferences as Base64 text of SecurityUtils-encrypted bytes. Instapaper credentials, the
 * user name and the Pocket "since" value go as plain strings into the private
 * "pocket_instapaper_config" file. Getters for that file return "" when a key is absent.
 */
package com.bravavo.zcloud.external.social.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

/**
 * utilities class dealing with data storage in application preference.
 */
public class StorageUtils {
  public static final String KEY_STORAGE_ACCESS_SECRET = "instapaper_access_secret";
  public static final String KEY_STORAGE_ACCESS_TOKEN = "instapaper_access_token";
  public static final String KEY_STORAGE_INSTAPAPER_USERNAME = "instapaper_username";

  /**
   * Get system default preferences. This is a shortcut method for
   * <code>PreferenceManager#getDefaultSharedPreferences(Context)</code>.
   * 
   * @param context
   *        application context.
   */
  private static SharedPreferences getDefaultPreferences(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  /**
   * Get instapper and pocket configuration preferences.
   * 
   * @param context
   *        application context.
   */
  private static SharedPreferences getConfigPreferences(Context context) {
    // MODE_PRIVATE keeps this file readable only by the app's own UID.
    return context.getSharedPreferences("pocket_instapaper_config", Context.MODE_PRIVATE);
  }

  /**
   * Writes empty strings instead of removing keys; the getters also return "" for missing keys, so
   * callers see a cleared account and a never-saved one the same way.
   */
  public static void clearInstapaperData(Context context) {
    saveInstapaperAccessToken(context, "");
    saveInstapaperAccessSecret(context, "");
    saveInstapaperUserName(context, "");
  }

  public static String getInstapaperAuthSecret(Context context) {
    return getConfigPreferences(context).getString(KEY_STORAGE_ACCESS_SECRET, "");
  }

  public static String getInstapaperAuthToken(Context context) {
    return getConfigPreferences(context).getString(KEY_STORAGE_ACCESS_TOKEN, "");
  }

  public static String getInstapaperUserName(Context context) {
    return getConfigPreferences(context).getString(KEY_STORAGE_INSTAPAPER_USERNAME, "");
  }

  public static String getSinceFromLocal(Context context) {
    return getConfigPreferences(context).getString("pocket_request_time_since", "");
  }

  /**
   * Returns null when the key is missing or stored as empty. Otherwise the value is
   * Base64-decoded, decrypted and turned into a String with the platform's default charset,
   * matching the encoding used by save.
   */
  public static String read(Context context, String key) {
    String value = null;

    SharedPreferences preferences = getDefaultPreferences(context);

    String data = preferences.getString(key, null);
    if (!TextUtils.isEmpty(data)) {
      byte[] temp = SecurityUtils.decryptMode(Base64.decode(data, Base64.DEFAULT));
      value = new String(temp);
    }

    return value;
  }

  /**
   * Encrypts the value's default-charset bytes and stores them as Base64 text. commit() writes
   * synchronously, unlike the setters below that use apply(), so a read right after save finds the
   * new data.
   */
  public static void save(Context context, String key, String value) {
    String data = Base64.encodeToString(SecurityUtils.encryptMode(value.getBytes()), Base64.DEFAULT);
    Editor editor = getDefaultPreferences(context).edit();
    editor.putString(key, data);
    editor.commit();
  }

  /**
   * apply() updates the in-memory preferences at once and writes the file in the background.
   */
  public static void saveInstapaperAccessSecret(Context context, String value) {
    Editor editor = getConfigPreferences(context).edit();
    editor.putString(StorageUtils.KEY_STORAGE_ACCESS_SECRET, value);
    editor.apply();
  }

  public static void saveInstapaperAccessToken(Context context, String value) {
    Editor editor = getConfigPreferences(context).edit();
    editor.putString(StorageUtils.KEY_STORAGE_ACCESS_TOKEN, value);
    editor.apply();
  }

  public static void saveInstapaperUserName(Context context, String value) {
    Editor editor = getConfigPreferences(context).edit();
    editor.putString(StorageUtils.KEY_STORAGE_INSTAPAPER_USERNAME, value);
    editor.apply();
  }

  /**
   * Uses the same key that getSinceFromLocal reads.
   */
  public static void saveSinceFromRequest(Context context, String value) {
    Editor editor = getConfigPreferences(context).edit();
    editor.putString("pocket_request_time_since", value);
    editor.apply();
  }
}
