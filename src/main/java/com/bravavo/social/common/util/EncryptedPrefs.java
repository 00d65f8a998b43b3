/*
 * Stores strings in the app's default shared preferences as Base64 text of DesCipher output and
 * reads them back through the reverse steps; both byte conversions use the platform default
 * charset. A separate private preferences file holds the Pocket request time.
 */
package com.bravavo.social.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

public class EncryptedPrefs {
    private static SharedPreferences getPrefs(Context context) {
        //使用PreferenceManager获取到的SharedPreferences
        //保存路径：/data/data/包名/shared_prefs/包名_preferences.xml
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getSecureString(Context context, String key) {
        String result = null;
        String encrypted = getPrefs(context).getString(key, null);
        // A missing or empty entry yields null, while a value that fails to decrypt yields an
        // empty string, because decrypt then returns an empty array.
        if (!TextUtils.isEmpty(encrypted)) {
            result = new String(DesCipher.decrypt(Base64.decode(encrypted, Base64.DEFAULT)));
        }
        return result;
    }

    public static void putSecureString(Context context, String key, String value) {
        String encrypted = Base64.encodeToString(
                DesCipher.encrypt(value.getBytes()),
                Base64.DEFAULT
        );

        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, encrypted);
        // commit writes synchronously, unlike apply below, which writes in the background.
        editor.commit();
    }

    private static SharedPreferences getConfigPrefs(Context context) {
        return context.getSharedPreferences("pocket_instapaper_config", Context.MODE_PRIVATE);
    }

    public static void setPocketRequestTime(Context context, String since) {
        SharedPreferences.Editor editor = getConfigPrefs(context).edit();
        editor.putString("pocket_request_time_since", since);
        editor.apply();
    }

}
