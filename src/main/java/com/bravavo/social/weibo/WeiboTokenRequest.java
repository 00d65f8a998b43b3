/*
 * Volley request for the Weibo token exchange; the JSON body it parses reaches
 * WeiboAuthActivity.handleTokenResponse through deliverResponse.
 */
package com.bravavo.social.weibo;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.bravavo.social.common.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class WeiboTokenRequest extends Request {

    final WeiboAuthActivity activity;

    WeiboTokenRequest(WeiboAuthActivity activity, int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.activity = activity;
    }

    protected void deliverTokenResponse(JSONObject response) {
        activity.handleTokenResponse(response);
    }

    @Override
    protected void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse only ever succeeds with a JSONObject.
        deliverTokenResponse((JSONObject)response);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse networkResponse) {

        Response<JSONObject> response = null;
        try {
            // The body is decoded with the platform default charset, and the null cache entry
            // keeps the reply out of Volley's cache.
            response = Response.success(
                    new JSONObject(new String(
                            networkResponse.data)),
                    null);
        } catch (JSONException e) {
            // A non-JSON body shows the failure toast and returns null instead of a Response.
            ToastUtils.showAuthFailToast(activity);
        }
        return response;
    }

}
