/*
 * Keeps a Google session's state: client id and secret, access token, ID token and expiry.
 * GoogleProvider creates it, gives it the shared request queue and fills its tokens. isAuthorized
 * needs both tokens. requestMe then sends a GET to Google's tokeninfo endpoint and passes the
 * response to the listener and callback classes.
 */
package com.bravavo.zcloud.external.social.google;

import android.content.Context;
import android.text.TextUtils;

import com.bravavo.zcloud.external.social.common.Platform;
import com.bravavo.zcloud.external.social.common.Platform.SignRequestCallback;
import com.bravavo.zcloud.external.volley.Request;
import com.bravavo.zcloud.external.volley.RequestQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.GoogleMeRequest;
import unnamed.GoogleMeResponseListener;

/**
 * Represents Google service.
 * 
 */
public class Google extends Platform {

    public static final String AUTH_INFO_CLIENT_ID = "clientId";

    public static final String AUTH_INFO_CLIENT_SECRET = "clientSecret";

    private String accessToken;

    private String clientId;

    private String clientSecret;

    private String expires;

    private String idToken;

    private RequestQueue requestQueue;

    public Google(Context context) {
        super(context);
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Returns a fresh map each call; missing credentials appear as null values.
     */
    @Override
    public Map<String, String> getAuthInfo() {
        Map<String, String> authInfo = new HashMap<String, String>();
        authInfo.put(AUTH_INFO_CLIENT_ID, getClientId());
        authInfo.put(AUTH_INFO_CLIENT_SECRET, getClientSecret());
        return authInfo;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getExpires() {
        return expires;
    }

    public String getIdToken() {
        return idToken;
    }

    /**
     * Returns the inherited info map itself; GoogleProvider.restoreAuthentication adds to it
     * through addInfo.
     */
    @Override
    public Map<String, Object> getOtherInfo() {
        return info;
    }

    /**
     * Both tokens must be non-empty. deauthorize in GoogleProvider nulls both, which makes this
     * false.
     */
    @Override
    public boolean isAuthorized() {
        return !TextUtils.isEmpty(getAccessToken()) && !TextUtils.isEmpty(getIdToken());
    }

    /**
     * Silently skips the request, without calling callback, when isAuthorized is false.
     */
    @Override
    public void requestMe(SignRequestCallback callback) {
        if (isAuthorized()) {
            final String url =
                    String.format("https://www.googleapis.com/oauth2/v1/tokeninfo?id_token=%s",
                            getAccessToken());

            GoogleMeResponseListener listener = new GoogleMeResponseListener(this, callback);

            Request<JSONObject> request =
                    new GoogleMeRequest(this, Request.Method.GET, url, listener, callback);
            // Uses the "info" tag, the same as Facebook.requestMe.
            request.setTag("info");
            requestQueue.add(request);
        }
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String apiSecret) {
        this.clientSecret = apiSecret;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    /**
     * Must be set before requestMe; GoogleProvider.setContext does this when it builds the
     * platform.
     */
    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }
}
