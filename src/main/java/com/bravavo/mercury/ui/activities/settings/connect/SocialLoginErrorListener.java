/*
 * Handles a failed social login request. It dismisses the progress dialog and logs the error. When
 * the server sent a body, it shows that body's errorMessage field as a toast and logs the raw
 * body; finishLogin is not called, so the login screen stays.
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravavo.mercury.utils.MercuryUtils;

import org.json.JSONException;
import org.json.JSONObject;

class SocialLoginErrorListener implements Response.ErrorListener {
	final SocialLoginFragment fragment;
	final ProgressDialog dialog;
	
	SocialLoginErrorListener(SocialLoginFragment fragment, ProgressDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		dialog.dismiss();
		MercuryUtils.logDebug("====== Response Data =======" + error.getMessage());
		if (error.networkResponse != null) {
			try {
				// A body that is not a JSON object only prints a stack trace, with no toast.
				JSONObject jsonError = new JSONObject(new String(error.networkResponse.data));
				String message = jsonError.optString("errorMessage");
				MercuryUtils.showToastMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			MercuryUtils.logDebug("====== Response Data =======" + new String(error.networkResponse.data));
		}
	}
}
