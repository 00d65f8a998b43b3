// Stand-in for the Microsoft Live SDK (not served by any registry): the signed-in session holding the access token.
package com.microsoft.live;

public class LiveConnectSession {
    private final String accessToken;

    LiveConnectSession(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
