/*
 * Volley request for the QQ user-info call; the JSON body it parses reaches
 * QQAuthActivity.handleUserInfo through deliverResponse.
 */
package com.bravavo.social.qq;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.bravavo.social.common.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class QQUserInfoRequest extends Request {

    final QQAuthActivity activity;

    QQUserInfoRequest(QQAuthActivity activity, int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.activity = activity;
    }

    protected void deliverUserInfo(JSONObject response) {
        activity.handleUserInfo(response);
    }

    @Override
    protected void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse only ever succeeds with a JSONObject.
        deliverUserInfo((JSONObject)response);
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
