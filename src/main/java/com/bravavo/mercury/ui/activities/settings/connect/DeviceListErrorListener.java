/*
 * Handles a failed device-list request. It dismisses the progress dialog shown while loading and
 * logs the error. When the server sent a response body, it shows that body's errorMessage field as
 * a toast and logs the raw body.
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravavo.mercury.utils.MercuryUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceListErrorListener implements Response.ErrorListener {

	final DeviceManagerFragment fragment;
	final ProgressDialog dialog;
	
	DeviceListErrorListener(DeviceManagerFragment fragment, ProgressDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		dialog.dismiss();
		MercuryUtils.logDebug("====== Response Data =======" + error.getMessage());
		if (error.networkResponse != null) {
			try {
				// The body bytes are decoded with the platform default charset; a body that is not
				// a JSON object gives no toast, only a printed stack trace.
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
