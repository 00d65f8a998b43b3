/*
 * Handles a successful change-password response: it closes the shared progress dialog, logs the
 * response, shows a confirmation toast and calls the fragment's close(), which finishes the
 * hosting activity and so leaves the form.
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.MercuryUtils;

import org.json.JSONObject;

class ChangePasswordSuccessListener implements Response.Listener<JSONObject> {
	final ChangePasswordFragment f;
	final ProgressDialog progressDialog;

	ChangePasswordSuccessListener(ChangePasswordFragment f,
			ProgressDialog progressDialog) {
		this.f = f;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onResponse(JSONObject response) {
		progressDialog.dismiss();
		MercuryUtils.logDebug("====== Response Data =======" + response.toString());
		MercuryUtils.showToastId(R.string.mc_change_password_activity_java_toast_3);
		f.close();
	}
}
