// Stand-in for the Microsoft Live SDK (not served by any registry): a plain sign-in. login() signs the user in at once
// with a new token kept in the app's preferences (no Microsoft account service is reached); initialize() reports the
// kept session (one for the whole app, whatever client id is given); logout() drops it.
package com.microsoft.live;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class LiveAuthClient {
    private final SharedPreferences prefs;

    public LiveAuthClient(Context context, String clientId) {
        prefs = context.getApplicationContext().getSharedPreferences("live_sign_in", Context.MODE_PRIVATE);
    }

    public void initialize(Iterable<String> scopes, LiveAuthListener listener) {
        String token = prefs.getString("access_token", null);
        if (token != null) {
            listener.onAuthComplete(LiveStatus.CONNECTED, new LiveConnectSession(token), null);
        } else {
            listener.onAuthComplete(LiveStatus.NOT_CONNECTED, null, null);
        }
    }

    public void login(Activity activity, Iterable<String> scopes, LiveAuthListener listener) {
        String token = UUID.randomUUID().toString();
        prefs.edit().putString("access_token", token).apply();
        listener.onAuthComplete(LiveStatus.CONNECTED, new LiveConnectSession(token), null);
    }

    public void logout(LiveAuthListener listener) {
        prefs.edit().clear().apply();
        if (listener != null) {
            listener.onAuthComplete(LiveStatus.NOT_CONNECTED, null, null);
        }
    }
}
