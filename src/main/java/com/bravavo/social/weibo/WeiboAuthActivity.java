/*
 * Runs the Weibo login: onCreate opens SimpleWebViewActivity on the authorize page,
 * onActivityResult takes the returned code, requestAccessToken exchanges it with the app secret
 * for a token, uid and expiry, and handleTokenResponse stores them before requestUserInfo fetches
 * the display name. The request and listener classes in this package call back into the
 * package-private handlers, which hide loading and finish when the chain ends or fails.
 */
package com.bravavo.social.weibo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bravavo.social.common.LoadingActivity;
import com.bravavo.social.common.SimpleWebViewActivity;
import com.bravavo.social.common.util.EncryptedPrefs;
import com.bravavo.social.common.util.ToastUtils;
import com.bravavo.social.common.ServiceHosts;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboAuthActivity extends LoadingActivity {

    private Context context;
    private String appKey;
    /**
     * Sent as client_secret in the token exchange and passed to WeiboPlatform on cancel.
     */
    private String appSecret;
    private String callbackUrl;
    /**
     * Created only in onActivityResult on a successful login; both request methods use it directly
     * and rely on that order.
     */
    private RequestQueue requestQueue;

    /**
     * Token failure shows the failure toast; nothing has been stored yet at this point.
     */
    void handleTokenError(VolleyError error) {
        ToastUtils.showAuthFailToast(this);
        hideLoading();
        finish();
    }

    /**
     * A missing access_token, expires_in or uid ends the activity without a toast and without
     * storing anything, because saveCredentials runs only after all three are read.
     */
    void handleTokenResponse(JSONObject json) {
        try {
            final String accessToken = json.getString("access_token");
            final String expiresIn = json.getString("expires_in");
            final String uid = json.getString("uid");

            saveCredentials(accessToken, expiresIn, uid);

            requestUserInfo(accessToken, uid);
        } catch (JSONException e) {
            e.printStackTrace();
            hideLoading();
            finish();
        }
    }

    /**
     * A failed name lookup finishes without a toast; the token and uid saved earlier remain.
     */
    void handleUserInfoError(VolleyError error) {
        hideLoading();
        finish();
    }

    void handleUserInfo(JSONObject json) {
        try {
            // The null check covers a null delivered value; a missing name field is caught below,
            // and either way the activity finishes.
            if (json != null) {
                saveUserName(json.getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hideLoading();
        finish();
    }

    private void saveUserName(String user) {
        EncryptedPrefs.putSecureString(context, "weibo_user_name", user);
    }

    private void requestAccessToken(final String code) {

        // get access token and uid by code
        final String url = String.format(ServiceHosts.url("https://api.weibo.com/oauth2/access_token?") +
                        "client_id=%s&" +
                        "client_secret=%s&" +
                        "grant_type=authorization_code&" +
                        "redirect_uri=%s&" +
                        "code=%s",
                appKey,
                appSecret,
                callbackUrl,
                code);

        WeiboTokenErrorListener error = new WeiboTokenErrorListener(this);

        Request<JSONObject> jsonRequest = new WeiboTokenRequest(this, Request.Method.POST, url, error);
        jsonRequest.setTag("tag_weibo_access_token");
        requestQueue.add(jsonRequest);
    }

    private void requestUserInfo(final String token, final String uid) {
        final String url = String.format(ServiceHosts.url("https://api.weibo.com/2/users/show.json?access_token=%s&uid=%s"), token, uid);

        WeiboUserInfoErrorListener error = new WeiboUserInfoErrorListener(this);

        Request<JSONObject> jsonRequest = new WeiboUserInfoRequest(this, Request.Method.GET, url, error);
        jsonRequest.setTag("tag_weibo_user_info");
        requestQueue.add(jsonRequest);
    }

    private void saveCredentials(final String accessToken, final String expiresIn, final String openId) {
        EncryptedPrefs.putSecureString(context, "weibo_access_token", accessToken);
        EncryptedPrefs.putSecureString(context, "weibo_uid", openId);
        // Absolute expiry in epoch seconds: a clock of 5,000,000 ms (5,000 s) with expiresIn
        // "3600" stores "8600"; a non-numeric expiresIn makes parseLong throw after the token and
        // uid are written.
        long expiresTime = (System.currentTimeMillis() / 1000) + Long.parseLong(expiresIn);
        EncryptedPrefs.putSecureString(context, "weibo_expires", String.valueOf(expiresTime));
    }

    @Override
    protected void finishOnCancel() {
        if (requestQueue != null) {
            requestQueue.cancelAll("tag_weibo_access_token");
            requestQueue.cancelAll("tag_weibo_user_info");
        }
        // Clears the stored token, uid, expiry and user name before the base class finishes.
        new WeiboPlatform(this, appKey, appSecret, callbackUrl).onFailure();
        super.finishOnCancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2468 is the success result code of the web view login
        if (resultCode != 2468) {
            finish();
        } else {
            // The queue is built here, before requestAccessToken uses it; the loading view stays
            // up until a handler hides it.
            requestQueue = Volley.newRequestQueue(this);
            showLoading();
            // Read under the key that onCreate sends as data_1.
            final String code = data.getStringExtra("code");
            requestAccessToken(code);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();

        appKey = getIntent().getStringExtra("app_key");
        appSecret = getIntent().getStringExtra("app_secret");
        callbackUrl = getIntent().getStringExtra("callback_url");

        if (appKey == null) {
            throw new NullPointerException("App Key Url must not be null");
        }

        if (appSecret == null) {
            throw new NullPointerException("App Secret Url must not be null");
        }

        if (callbackUrl == null) {
            throw new NullPointerException("Callback Url must not be null");
        }

        // response_type=code makes the redirect carry an authorization code, which
        // requestAccessToken exchanges for a token.
        String authUrl = String.format(ServiceHosts.url("https://api.weibo.com/oauth2/authorize?") +
                        "client_id=%s&" +
                        "response_type=code&" +
                        "redirect_uri=%s&" +
                        "display=mobile",
                appKey,
                callbackUrl);

        Intent intent = new Intent();
        intent.setClass(this, SimpleWebViewActivity.class);
        intent.putExtra("data_1", "code");
        intent.putExtra("load", authUrl);
        intent.putExtra("callback", callbackUrl);
        startActivityForResult(intent, 0);
    }

}
