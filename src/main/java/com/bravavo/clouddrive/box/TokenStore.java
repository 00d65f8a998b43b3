/*
 * Persists the Box OAuth tokens and their timing in a private SharedPreferences file, one key per
 * value. Values that were never saved are read back as -1 or an empty string.
 */
package com.bravavo.clouddrive.box;

import android.content.Context;
import android.content.SharedPreferences;

final class TokenStore {

    private final SharedPreferences prefs;

    TokenStore(Context context) {
        // Using the application context keeps the store from holding a reference to the passed
        // context.
        prefs = context.getApplicationContext().getSharedPreferences("box_oauth_info", Context.MODE_PRIVATE);
    }


    private void putLong(String keyName, long value) {
        prefs.edit().putLong(keyName, value).apply();
    }

    private void putString(String keyName, String value) {
        // A null value is ignored and any earlier value stays in place; optString in saveTokens
        // yields empty strings rather than null.
        if (value != null) {
            prefs.edit().putString(keyName, value).apply();
        }
    }

    long getOauthTime() {
        return prefs.getLong("oauth_time", -1);
    }

    void setOauthTime(long time) {
        putLong("oauth_time", time);
    }

    void setAccessToken(String accessToken) {
        putString("access_token", accessToken);
    }

    String getAccessToken() {
        return prefs.getString("access_token", "");
    }


    void setAccessTokenExpiresIn(long time) {
        putLong("access_token_expires_in", time);
    }

    void setRefreshToken(String refreshToken) {
        putString("refresh_token", refreshToken);
    }


    long getAccessTokenExpiresIn() {
        return prefs.getLong("access_token_expires_in", -1);
    }

    void setRefreshTokenExpiresIn(long time) {
        putLong("refresh_token_expires_in", time);
    }

    String getRefreshToken() {
        return prefs.getString("refresh_token", "");
    }

    long getRefreshTokenExpiresIn() {
        return prefs.getLong("refresh_token_expires_in", -1);
    }

    void clear() {
        // Removes every key; after that the getters return their defaults and BoxClient attempts
        // no refresh.
        prefs.edit().clear().apply();
    }
}
