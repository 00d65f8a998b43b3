/*
 * Handles a failed forgot-password request. It closes the progress dialog and re-enables the
 * inputs that sendResetEmail disabled so the user can retry. When the server sent a body, it
 * toasts that body's errorMessage field.
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravavo.mercury.utils.MercuryUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ForgotPasswordErrorListener implements Response.ErrorListener {
	final ForgotPasswordFragment f;
	final ProgressDialog progressDialog;

	ForgotPasswordErrorListener(ForgotPasswordFragment f,
			ProgressDialog progressDialog) {
		this.f = f;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		progressDialog.dismiss();
		f.setInputsEnabled(true);
		MercuryUtils.logDebug("====== Response Data =======" + error.getMessage());
		// Failures without an HTTP response, such as no connection, are only logged; the user sees
		// the form enabled again but no toast.
		if (error.networkResponse != null) {
			try {
				JSONObject responseObject = new JSONObject(new String(error.networkResponse.data));
				MercuryUtils.showToastMessage(responseObject.optString("errorMessage"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MercuryUtils.logDebug("====== Response Data =======" + new String(error.networkResponse.data));
		}
	}
}
