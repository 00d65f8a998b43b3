/*
 * Posts a Weibo status update as a Volley POST request and reports the outcome with a toast. The
 * WeiboPlatform made in the constructor backs isAuthorized, authorize and the access_token
 * parameter of send, so all three concern one account. send only queues the request, and the toast
 * appears later from one of the two listeners.
 */
package com.bravavo.social.weibo;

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

/**
 * Shares to Weibo as a status update with the token of the Weibo login; a toast tells how it went.
 */
public class WeiboShareClient {
    private final Context context;
    private final WeiboPlatform account;

    public WeiboShareClient(Context context, String appKey, String appSecret, String callbackUrl) {
        this.context = context;
        this.account = new WeiboPlatform(context, appKey, appSecret, callbackUrl);
    }

    public boolean isAuthorized() {
        return account.isEnabled();
    }

    public void authorize() {
        account.onSuccess();
    }

    public void send(RequestQueue queue, ShareRequest request) {
        final Map<String, String> params = new HashMap<String, String>();
        // The token value is read from account.getUrl() when send is called, not when the request
        // runs.
        params.put("access_token", account.getUrl());
        params.put("status", request.getStatusText());
        queue.add(new StringRequest(Request.Method.POST, ServiceHosts.url("https://api.weibo.com/2/statuses/update.json"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response body is not read, so any answer Volley counts as a success
                        // shows the success toast.
                        ToastUtils.showToast(context, StringIds.toast_weibo_share_succeeded);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showToast(context, StringIds.toast_weibo_share_failed);
                    }
                }) {
            // Volley takes the POST form body from getParams, so the params map built above is
            // what gets sent.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }
}
