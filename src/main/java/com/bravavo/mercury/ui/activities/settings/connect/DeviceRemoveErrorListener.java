/*
 * Handles a failed remove or rename request from DeviceManagerFragment. It dismisses that
 * request's progress dialog and logs the error. When a response body came back, it shows that
 * body's errorMessage field as a toast and logs the raw body; the device list is not touched.
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravavo.mercury.utils.MercuryUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceRemoveErrorListener implements Response.ErrorListener{
	final DeviceManagerFragment fragment;
	final ProgressDialog dialog;
	
	DeviceRemoveErrorListener(DeviceManagerFragment fragment, ProgressDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		dialog.dismiss();
		MercuryUtils.logDebug("====== Response Data =======" + error.getMessage());
		if (error.networkResponse != null) {
			try {
				// A body that does not parse as a JSON object gives no toast, only a printed stack
				// trace.
				JSONObject jsonError = new JSONObject(new String(
						error.networkResponse.data));
				String message = jsonError.optString("errorMessage");
				MercuryUtils.showToastMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			MercuryUtils.logDebug("====== Response Data =======" + new String(error.networkResponse.data));
		}
	}
}
