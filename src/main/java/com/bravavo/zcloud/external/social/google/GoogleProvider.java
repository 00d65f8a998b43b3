/*
 * Runs Google's OAuth 2.0 authorization-code flow. setContext, called from the constructor or
 * later, builds the request queue and the Google platform once and copies the client credentials
 * into it. authorize opens an OAuthDialog on the authorization URL and waits for a "code"
 * parameter at the redirect URL. requestAccessToken posts to the token endpoint, and
 * requestIdToken queries tokeninfo. Tokens live on the platform, so deauthorize, getAuthData and
 * restoreAuthentication all work through it. Methods that use the platform need setContext to have
 * run first.
 */
package com.bravavo.zcloud.external.social.google;

import android.content.Context;
import android.text.TextUtils;

import com.bravavo.zcloud.external.social.common.AuthType;
import com.bravavo.zcloud.external.social.common.AuthenticationProvider;
import com.bravavo.zcloud.external.social.common.AuthenticationProvider.AuthenticationCallback;
import com.bravavo.zcloud.external.social.common.OAuthDialog;
import com.bravavo.zcloud.external.social.common.Platform;
import com.bravavo.zcloud.external.volley.Request;
import com.bravavo.zcloud.external.volley.RequestQueue;
import com.bravavo.zcloud.external.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GoogleAccessTokenListener;
import unnamed.GoogleAccessTokenRequest;
import unnamed.GoogleAuthorizeDialogListener;
import unnamed.GoogleIdTokenListener;
import unnamed.GoogleIdTokenRequest;

/**
 * Authenticates with Google.
 */
public class GoogleProvider extends AuthenticationProvider {

    /**
     * Scope names that callers can pass to setPermissions; the authorize URL always adds "openid"
     * in front of them.
     */
    public static final class Permissions {
        public static final String EMAIL = "email";

        public static final String PROFILE = "profile";
    }

    private static final String TAG = GoogleProvider.class.getName();

    private String clientId;

    private String clientSecret;

    /**
     * Set only by the first setContext call, together with the platform; used as the dialog's
     * context in authorize.
     */
    private Context context;

    private List<String> permissions;

    private Google platform;

    private RequestQueue requestQueue;

    private String redirectUrl;

    /**
     * With a null context, no platform or queue exists until setContext is called. The credentials
     * are kept so that call can still apply them.
     */
    public GoogleProvider(Context context, String clientId, String clientSecret) {

        this.clientId = clientId;
        this.clientSecret = clientSecret;

        if (context != null) {
            setContext(context);
        }
    }

    public GoogleProvider(String clientId, String clientSecret) {
        this(null, clientId, clientSecret);
    }

    /**
     * Static accessors that hand other classes the private platform and token-parameter builder.
     */
    public static Google getGooglePlatform(GoogleProvider googleProvider) {
        return googleProvider.platform;
    }

    public static Map buildTokenParamsFor(GoogleProvider googleProvider, Map urlExtraParas) {
        return googleProvider.buildTokenParams(urlExtraParas);
    }

    /**
     * Form fields for the authorization-code exchange. The code comes from the redirect
     * parameters, and a missing one is stored as null. The client credentials are read from the
     * platform, not the fields.
     */
    private Map<String, String> buildTokenParams(Map<String, String> urlExtraParas) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", urlExtraParas.get("code"));
        map.put("client_id", platform.getClientId());
        map.put("client_secret", platform.getClientSecret());
        map.put("redirect_uri", getRedirectUrl());
        map.put("grant_type", "authorization_code");

        return map;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns "" when permissions is null, otherwise a space and the permissions joined by spaces;
     * e.g. [email, profile] gives " email profile", so the URL scope becomes "openid email
     * profile". An empty list gives " ".
     */
    private String buildScopeParam() {
        String result = "";
        if (permissions != null) {
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (String permission : permissions) {
                if (!first) {
                    sb.append(" ");
                } else {
                    first = false;
                }

                sb.append(permission);
            }

            result = " " + sb.toString();
        }

        return result;

    }

    @Override
    public void authorize(AuthenticationCallback callback) {
        List<String> urlParams = new ArrayList<String>();
        urlParams.add("code");
        // Only the "code" parameter is asked for from the redirect. The dialog listener is built
        // with this provider and the callback.
        OAuthDialog dialog =
                new OAuthDialog(context, AuthType.GOOGLE, urlParams, getAuthorizeUrl(),
                        getRedirectUrl(), new GoogleAuthorizeDialogListener(this, callback));
        dialog.show();
    }

    @Override
    public void deauthorize() {
        // Clears both tokens, so Google.isAuthorized returns false afterwards.
        platform.setAccessToken(null);
        platform.setIdToken(null);
    }

    @Override
    public String getAccessToken() {
        return platform.getAccessToken();
    }

    @Override
    public String getAccessTokenUrl(Map<String, String> urlExtraParas) {
        // The argument is ignored; the token endpoint is fixed, which is why requestAccessToken
        // can pass null.
        return "https://accounts.google.com/o/oauth2/token";
    }

    @Override
    public JSONObject getAuthData() {
        // Returns an empty object when there is no platform. A JSONException is swallowed, so the
        // result may hold only the fields added before it.
        JSONObject auth = new JSONObject();
        if (platform != null) {
            try {
                auth.put("id", platform.getPlatformId());
                auth.put("access_token", platform.getAccessToken());
            } catch (JSONException e) {
            }
        }

        return auth;
    }

    @Override
    public AuthType getAuthType() {
        return AuthType.GOOGLE;
    }

    @Override
    public String getAuthorizeUrl() {

        return String
                .format("https://accounts.google.com/o/oauth2/auth?client_id=%s&response_type=code&redirect_uri=%s&scope=openid%s",
                        platform.getClientId(), getRedirectUrl(), buildScopeParam());
    }

    @Override
    public Platform getPlatform() {
        return platform;
    }

    @Override
    public String getRedirectUrl() {
        return redirectUrl != null ? redirectUrl : "http://localhost";
    }

    @Override
    public void requestAccessToken(Map<String, String> urlExtraParas,
            AuthenticationCallback callback) {
        // Posts to the token endpoint; the extra redirect parameters go to the request, and the
        // listener and callback get the response.
        GoogleAccessTokenListener listener = new GoogleAccessTokenListener(this, callback);

        Request<JSONObject> request =
                new GoogleAccessTokenRequest(this, Request.Method.POST, getAccessTokenUrl(null),
                        listener, callback, urlExtraParas);
        request.setTag("google");
        requestQueue.add(request);
    }

    /**
     * Puts oAuthToken into the tokeninfo URL's id_token query parameter and queues a GET tagged
     * "google_id".
     */
    public void requestIdToken(String oAuthToken, AuthenticationCallback callback) {
        GoogleIdTokenListener listener = new GoogleIdTokenListener(this, callback);

        final String url =
                String.format("https://www.googleapis.com/oauth2/v1/tokeninfo?id_token=%s",
                        oAuthToken);

        Request<JSONObject> request =
                new GoogleIdTokenRequest(this, Request.Method.GET, url, listener, callback);
        request.setTag("google_id");
        requestQueue.add(request);
    }

    @Override
    public boolean restoreAuthentication(JSONObject authData) {
        // With no platform, there is nothing to restore into, and success is still reported.
        if (platform == null) {
            return true;
        }

        // Null or empty data counts as a logged-out state: tokens are cleared and true is
        // returned.
        if (authData == null || authData.length() == 0) {
            deauthorize();
            return true;
        }

        try {
            Iterator<String> iterator = authData.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("access_token".equals(key)) {
                    // Only "access_token" goes to a platform field; every other key, such as "id"
                    // from getAuthData, goes into the platform's info map.
                    platform.setAccessToken(authData.getString("access_token"));
                } else {
                    platform.addInfo(key, authData.get(key));
                }
            }
        } catch (JSONException e) {
            // Keys handled before the failure stay applied; the platform is not rolled back.
            return false;
        }

        return true;
    }

    @Override
    public void setContext(Context context) {
        // Runs only while no platform exists; later calls, even with another context, change
        // nothing.
        if (platform == null) {
            this.context = context;
            requestQueue = Volley.newRequestQueue(context);
            platform = new Google(context);
            platform.setRequestQueue(requestQueue);

            // Empty credentials are not copied, so the platform's values stay null.
            if (!TextUtils.isEmpty(clientId)) {
                platform.setClientId(clientId);
            }

            if (!TextUtils.isEmpty(clientSecret)) {
                platform.setClientSecret(clientSecret);
            }
        }

    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    @Override
    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

}
