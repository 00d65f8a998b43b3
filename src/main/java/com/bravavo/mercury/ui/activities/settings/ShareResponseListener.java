/*
 * Volley success callback for the email share request: it logs the JSON response at debug level
 * and shows a toast saying the send succeeded.
 */
package com.bravavo.mercury.ui.activities.settings;

import com.android.volley.Response;
import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.MercuryUtils;

import org.json.JSONObject;

class ShareResponseListener implements Response.Listener<JSONObject> {
    final EmailShareFragment fragment;

    ShareResponseListener(EmailShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        MercuryUtils.logDebug("====== Response Data =======" + response.toString());
        MercuryUtils.showToastId(R.string.translate_plan_activity_java_send_success);
    }
}
