/*
 * Volley request for the Weibo user-info call; the JSON body it parses reaches
 * WeiboAuthActivity.handleUserInfo through deliverResponse.
 */
package com.bravavo.social.weibo;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class WeiboUserInfoRequest extends Request {

    final WeiboAuthActivity activity;

    WeiboUserInfoRequest(WeiboAuthActivity activity, int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.activity = activity;
    }

    protected void deliverUserInfoResponse(JSONObject response) {
        activity.handleUserInfo(response);
    }

    @Override
    protected void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse only ever succeeds with a JSONObject.
        deliverUserInfoResponse((JSONObject)response);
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
            // Do nothing but return null
        }
        // Unlike WeiboTokenRequest, a parse failure here shows no toast.
        return response;
    }

}
