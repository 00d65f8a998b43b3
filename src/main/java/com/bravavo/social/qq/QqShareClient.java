/*
 * Posts a shared page to QQ's add_share endpoint as form parameters on the caller's Volley queue.
 * It takes the access token from the wrapped QQPlatform's getUrl() and the open id from its
 * getMessage(). A reply counts as sent only when its JSON has "ret" equal to 0; anything else, and
 * any network error, shows the failure toast.
 */
package com.bravavo.social.qq;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bravavo.social.StringIds;
import com.bravavo.social.common.ServiceHosts;
import com.bravavo.social.common.model.ShareRequest;
import com.bravavo.social.common.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shares a page to QQ with the token and open id of the QQ login; QQ reports success as "ret" 0.
 * A toast tells how it went.
 */
public class QqShareClient {
    private final Context context;
    private final String appId;
    private final QQPlatform account;

    public QqShareClient(Context context, String appId, String appKey, String callbackUrl) {
        this.context = context;
        this.appId = appId;
        this.account = new QQPlatform(context, appId, appKey, callbackUrl);
    }

    public boolean isAuthorized() {
        return account.isEnabled();
    }

    public void authorize() {
        account.onSuccess();
    }

    public void send(RequestQueue queue, ShareRequest request) {
        // Built before queuing and returned as is by getParams, which Volley encodes as the POST
        // form body.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", account.getUrl());
        params.put("oauth_consumer_key", appId);
        params.put("openid", account.getMessage());
        // A missing title, URL or text is sent as an empty string, since Volley's form encoding
        // cannot take null values.
        params.put("title", request.getTitle() == null ? "" : request.getTitle());
        params.put("url", request.getUrl() == null ? "" : request.getUrl());
        params.put("comment", request.getContent() == null ? "" : request.getContent());
        queue.add(new StringRequest(Request.Method.POST, ServiceHosts.url("https://graph.qq.com/share/add_share"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        boolean sent = false;
                        try {
                            // Example: {"ret":0} gives the success toast and {"ret":-1} the
                            // failure toast; a non-JSON reply, or one without "ret", throws here
                            // and also ends as a failure.
                            sent = new JSONObject(response).getInt("ret") == 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ToastUtils.showToast(context, sent ? StringIds.toast_qq_share_succeeded
                                : StringIds.toast_qq_share_failed);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reached on network errors and non-2xx statuses, where the body is not
                        // examined.
                        ToastUtils.showToast(context, StringIds.toast_qq_share_failed);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }
}
