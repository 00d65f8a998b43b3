/*
 * Handles a successful forgot-password response by closing the shared progress dialog, showing a
 * confirmation toast and logging the response; unlike the error listener, it leaves the fragment's
 * inputs disabled and the screen open.
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.MercuryUtils;

import org.json.JSONObject;

class ForgotPasswordSuccessListener implements Response.Listener<JSONObject> {
	final ForgotPasswordFragment f;
	final ProgressDialog progressDialog;

	ForgotPasswordSuccessListener(ForgotPasswordFragment f,
			ProgressDialog progressDialog) {
		this.f = f;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onResponse(JSONObject response) {
		progressDialog.dismiss();
		MercuryUtils.showToastId(R.string.mc_forgot_password_activity_java_toast_3);
		MercuryUtils.logDebug("====== Response Data =======" + response.toString());
	}
}
