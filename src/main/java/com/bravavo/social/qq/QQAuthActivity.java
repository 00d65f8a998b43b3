/*
 * Runs the QQ login: onCreate opens SimpleWebViewActivity on the authorize page, onActivityResult
 * takes the returned access token and expiry and asks for the open id, and onAuthSuccess stores
 * the credentials and then requests the nickname. The listener and request classes in this package
 * call back into the package-private and final methods here. The success and error handlers hide
 * the loading view and finish, and cancelling also cancels both tagged requests and clears the
 * stored QQ values.
 */
package com.bravavo.social.qq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravavo.social.common.LoadingActivity;
import com.bravavo.social.common.SimpleWebViewActivity;
import com.bravavo.social.common.util.EncryptedPrefs;
import com.bravavo.social.common.util.ToastUtils;
import com.bravavo.social.common.ServiceHosts;

import org.json.JSONException;
import org.json.JSONObject;

public class QQAuthActivity extends LoadingActivity {

    /**
     * Application context captured in onCreate; every EncryptedPrefs write in this class goes
     * through it rather than the activity.
     */
    private Context context;
    private String appId;
    /**
     * Not sent in any request here; it is kept only to rebuild QQPlatform in finishOnCancel.
     */
    private String appKey;
    private String callbackUrl;
    /**
     * Created on first use by getRequestQueue, so it is still null if the user cancels before any
     * request.
     */
    private RequestQueue requestQueue;

    /**
     * Error path of the user-info request; the token, open id and expiry saved by onAuthSuccess
     * stay stored.
     */
    void handleVolleyError(VolleyError error) {
        ToastUtils.showAuthFailToast(this);
        hideLoading();
        finish();
    }

    void handleUserInfo(JSONObject json) {
        try {
            if (json != null) {
                // A ret of 0 marks a successful reply; otherwise, or when nickname is missing, no
                // name is stored, but the activity still finishes below.
                if (json.getInt("ret") == 0) {
                    saveUserName(json.getString("nickname"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hideLoading();
        finish();
    }

    private void saveUserName(String user) {
        EncryptedPrefs.putSecureString(context, "qq_user_name", user);
    }

    private void requestOpenId(String token, String expiresIn) {
        showLoading();
        String url = String.format(ServiceHosts.url("https://graph.qq.com/oauth2.0/me?access_token=%s"), token);

        // The open-id reply carries only the open id, so the listener holds the token and expiry
        // to hand them on to onAuthSuccess.
        QQAuthResponseListener response = new QQAuthResponseListener(this, token, expiresIn);
        QQAuthErrorListener error = new QQAuthErrorListener(this);

        StringRequest request = new StringRequest(Request.Method.GET, url, response, error);
        request.setTag("tag_qq_open_id");
        getRequestQueue().add(request);
    }

    /**
     * Credentials are written before the user-info call, so a failed nickname lookup still leaves
     * QQPlatform.isEnabled true, since it checks only token and open id.
     */
    final void onAuthSuccess(String accessToken, String expiresIn, String openId){
        saveCredentials(accessToken, expiresIn, openId);

        requestUserInfo(accessToken, openId);
    }

    private void requestUserInfo(final String token, final String openId) {
        String url = String.format(ServiceHosts.url("https://graph.qq.com/user/get_simple_userinfo?access_token=%s&oauth_consumer_key=%s&openid=%s"), token, appId, openId);

        QQUserInfoErrorListener error = new QQUserInfoErrorListener(this);
        Request<JSONObject> jsonRequest = new QQUserInfoRequest(this, Request.Method.GET, url, error);
        jsonRequest.setTag("tag_qq_user_info");
        getRequestQueue().add(jsonRequest);
    }

    private void saveCredentials(final String accessToken, final String expiresIn, final String openId) {
        EncryptedPrefs.putSecureString(context, "qq_access_token", accessToken);
        EncryptedPrefs.putSecureString(context, "qq_open_id", openId);
        // Absolute expiry in epoch seconds: a clock of 1,000,000,000 ms (1,000,000 s) with
        // expiresIn "3600" stores "1003600"; a non-numeric expiresIn makes parseLong throw after
        // the token and open id are already written.
        long expiresTime = (System.currentTimeMillis() / 1000) + Long.parseLong(expiresIn);
        EncryptedPrefs.putSecureString(context, "qq_expires", String.valueOf(expiresTime));
    }

    /**
     * Error path of the open-id request and of an open-id reply that cannot be parsed.
     */
    final void finishWithError() {
        ToastUtils.showAuthFailToast(this);
        hideLoading();
        finish();
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    protected void finishOnCancel() {
        if (requestQueue != null) {
            requestQueue.cancelAll("tag_qq_open_id");
            requestQueue.cancelAll("tag_qq_user_info");
        }
        // Clears the stored token, open id, expiry and user name before the base class finishes.
        new QQPlatform(this, appId, appKey, callbackUrl).onFailure();
        super.finishOnCancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2468 is the success result code of the web view login
        if (resultCode != 2468) {
            // Any other result code, including RESULT_CANCELED, ends here with stored values
            // unchanged.
            finish();
        } else {
            // Read under the same keys that onCreate sends as data_1 and data_2.
            String accessToken = data.getStringExtra("access_token");
            String expiresIn = data.getStringExtra("expires_in");
            requestOpenId(accessToken, expiresIn);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();

        appId = getIntent().getStringExtra("app_id");
        appKey = getIntent().getStringExtra("app_key");
        callbackUrl = getIntent().getStringExtra("callback_url");

        if (appId == null) {
            throw new NullPointerException("App Id must not be null");
        }

        if (appKey == null) {
            throw new NullPointerException("App Key must not be null");
        }

        if (callbackUrl == null) {
            throw new NullPointerException("Callback Url must not be null");
        }

        // response_type=token asks for the token directly in the redirect, so no code exchange
        // follows.
        String authUrl = String.format(ServiceHosts.url("https://graph.qq.com/oauth2.0/authorize?") +
                        "display=mobile&" +
                        "response_type=token&" +
                        "client_id=%s&" +
                        "redirect_uri=%s&" +
                        "scope=get_user_info",
                appId,
                callbackUrl);

        Intent intent = new Intent();
        intent.setClass(this, SimpleWebViewActivity.class);
        intent.putExtra("data_1", "access_token");
        intent.putExtra("data_2", "expires_in");
        intent.putExtra("load", authUrl);
        intent.putExtra("callback", callbackUrl);
        startActivityForResult(intent, 0);
    }
}
