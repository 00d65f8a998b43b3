/*
 * Keeps a Facebook session's state: application id, client secret, access token, expiry and user
 * name, all set by outside callers. isAuthorized checks only that an access token is present.
 * requestMe then queues a Graph API "me" GET whose response and errors go to the listener and
 * callback classes. setRequestQueue must be called before requestMe, because requestMe adds to
 * that queue.
 */
package com.bravavo.zcloud.external.social.facebook;

import android.content.Context;
import android.text.TextUtils;

import com.bravavo.zcloud.external.social.common.Platform;
import com.bravavo.zcloud.external.social.common.Platform.SignRequestCallback;
import com.bravavo.zcloud.external.volley.Request;
import com.bravavo.zcloud.external.volley.RequestQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.FacebookMeRequest;
import unnamed.FacebookMeResponseListener;

/**
 * Represents Facebook service.
 * 
 */
public class Facebook extends Platform {

    /**
     * Map keys under which getAuthInfo reports the app credentials.
     */
    public static final String AUTH_INFO_APPLICATION_ID = "applicationId";

    public static final String AUTH_INFO_CLIENT_SECRET = "clientSecret";

    private String accessToken;

    private String applicationId;

    private String clientSecret;

    private String expires;

    private String name;

    private RequestQueue requestQueue;

    public Facebook(Context context) {
        super(context);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getApplicationId() {
        return applicationId;
    }

    /**
     * Builds a new map on each call. Unset credentials are stored as null values, which HashMap
     * allows.
     */
    @Override
    public Map<String, String> getAuthInfo() {
        Map<String, String> authInfo = new HashMap<String, String>();
        authInfo.put(AUTH_INFO_APPLICATION_ID, getApplicationId());
        authInfo.put(AUTH_INFO_CLIENT_SECRET, getClientSecret());
        return authInfo;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getExpires() {
        return expires;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the info map inherited from Platform itself, not a copy, so changes by the caller
     * show up here.
     */
    @Override
    public Map<String, Object> getOtherInfo() {
        return info;
    }

    /**
     * Only the access token is checked; the expires value is never consulted, so a stored but
     * expired token still counts as authorized.
     */
    @Override
    public boolean isAuthorized() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    /**
     * Does nothing, and never calls callback, when there is no access token. Otherwise the token
     * is put into the query string of the "me" URL.
     */
    @Override
    public void requestMe(SignRequestCallback callback) {
        if (isAuthorized()) {
            final String url =
                    String.format("https://graph.facebook.com/me?access_token=%s",
                            getAccessToken());

            FacebookMeResponseListener listener = new FacebookMeResponseListener(this, callback);

            Request<JSONObject> request =
                    new FacebookMeRequest(this, Request.Method.GET, url, listener, callback);
            // Tagged "info", the same tag Google.requestMe uses for its profile request.
            request.setTag("info");
            requestQueue.add(request);
        }
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setClientSecret(String applicationSecret) {
        this.clientSecret = applicationSecret;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Needed before requestMe; the queue is not created here.
     */
    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }
}
