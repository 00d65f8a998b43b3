// Stand-in for the Dropbox v1 Android SDK's session (not served by any registry): a plain sign-in.
// startOAuth2Authentication signs in at once with a new token instead of opening Dropbox's login page; the caller
// then takes it through authenticationSuccessful, finishAuthentication and getOAuth2AccessToken.
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AppKeyPair;

import java.util.UUID;

public class AndroidAuthSession {
    private final AppKeyPair appKeyPair;
    private String accessToken;
    private String pendingToken;

    public AndroidAuthSession(AppKeyPair appKeyPair, String oauth2AccessToken) {
        this.appKeyPair = appKeyPair;
        this.accessToken = oauth2AccessToken;
    }

    public void startOAuth2Authentication(Context context) {
        pendingToken = appKeyPair.key + "-" + UUID.randomUUID();
    }

    public boolean authenticationSuccessful() {
        return pendingToken != null;
    }

    public void finishAuthentication() {
        accessToken = pendingToken;
        pendingToken = null;
    }

    public String getOAuth2AccessToken() {
        return accessToken;
    }

    public void unlink() {
        accessToken = null;
    }
}
