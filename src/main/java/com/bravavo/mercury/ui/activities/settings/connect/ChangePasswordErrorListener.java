/*
 * Handles a failed change-password request from ChangePasswordFragment. It closes the progress
 * dialog shown during the request. When the server sent a body, it shows that body's errorMessage
 * field as a toast and logs the raw body.
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravavo.mercury.utils.MercuryUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ChangePasswordErrorListener implements Response.ErrorListener {
	final ChangePasswordFragment f;
	final ProgressDialog progressDialog;

	ChangePasswordErrorListener(ChangePasswordFragment f,
			ProgressDialog progressDialog) {
		this.f = f;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		progressDialog.dismiss();
		MercuryUtils.logDebug("====== Response Data =======" + error.getMessage());
		// Errors with no HTTP response, such as a failed connection, are only logged and show no
		// toast.
		if (error.networkResponse != null) {
			try {
				JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
				MercuryUtils.showToastMessage(jsonObject.optString("errorMessage"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MercuryUtils.logDebug("====== Response Data =======" + new String(error.networkResponse.data));
		}
	}

}
