/*
 * Parses the open-id reply to requestOpenId and passes the open id, with the token and expiry this
 * listener was built with, to QQAuthActivity.onAuthSuccess. Malformed JSON or a missing openid
 * ends the activity through finishWithError.
 */
package com.bravavo.social.qq;

import android.text.TextUtils;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class QQAuthResponseListener implements Response.Listener {

    final QQAuthActivity activity;

    final String accessToken;

    final String expiresIn;

    QQAuthResponseListener(QQAuthActivity activity, String accessToken, String expiresIn) {
        this.activity = activity;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void handleResponse(String response){
        // A null or empty body is skipped without calling back into the activity.
        if (!TextUtils.isEmpty(response)) {
            // strip the "callback( ... );" wrapper around the JSON body
            String temp = response.replace("callback(", "").replace(");", "").trim();

            try {
                JSONObject object = new JSONObject(temp);
                String openId = object.getString("openid");
                activity.onAuthSuccess(accessToken, expiresIn, openId);
            } catch (JSONException e) {
                e.printStackTrace();
                activity.finishWithError();
            }
        }
    }

    @Override
    public void onResponse(Object response) {
        // The raw Listener receives Object; the StringRequest it is attached to delivers a String,
        // so the cast holds.
        handleResponse((String)response);
    }

}
