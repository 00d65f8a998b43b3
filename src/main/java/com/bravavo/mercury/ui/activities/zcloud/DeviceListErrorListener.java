/*
 * Handles a failed device-list request for PushUrlActivity. It always dismisses the progress
 * dialog first. When the server sent a body, it parses that body as JSON and shows its
 * "errorMessage" field as a toast.
 */
package com.bravavo.mercury.ui.activities.zcloud;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravavo.mercury.utils.MercuryUtils;

import org.json.JSONException;
import org.json.JSONObject;

 class DeviceListErrorListener implements Response.ErrorListener {
    final PushUrlActivity activity;
    final ProgressDialog dialog;

     DeviceListErrorListener(PushUrlActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dialog.dismiss();

        MercuryUtils.logDebug("====== Response Data =======" + error.getMessage());
        // With no network response, for example on a timeout, only the error message is logged.
        // The body is decoded with the platform's default charset, and a body that is not JSON
        // skips the toast but is still logged.
        if (error.networkResponse != null) {
            try {
                JSONObject json = new JSONObject(new String(error.networkResponse.data));
                MercuryUtils.showToastMessage(json.optString("errorMessage"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MercuryUtils.logDebug("====== Response Data =======" + new String(error.networkResponse.data));
        }
    }
};
