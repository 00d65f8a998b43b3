package com.bravavo.clouddrive;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AppKeyPair;

public class DropboxClientBuilder {
    /**
     * None of these fields is checked; any left unset goes into the session as null.
     */
    private String appKey;
    private String appSecret;
    private String accessToken;

    /**
     * Without an access token the client can only sign in.
     */
    public DropboxClient build() {
        // The key pair identifies the app and the token the user.
        return new DropboxClient(new AndroidAuthSession(new AppKeyPair(appKey, appSecret), accessToken));
    }

    public DropboxClientBuilder setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public DropboxClientBuilder setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public DropboxClientBuilder setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }
}
