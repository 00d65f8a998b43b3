/*
 * Volley error callback for the registration request. It closes the progress dialog, then, if the
 * server sent a response body, parses that body as JSON and shows its errorMessage field as a
 * toast.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.app.ProgressDialog;

import com.android.volley.NetworkResponse;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.bravavo.mercury.utils.MercuryUtils;

import org.json.JSONException;
import org.json.JSONObject;

class MercuryConnectErrorListener implements ErrorListener{

	final MasterSettingsFragment fragment;
	final ProgressDialog progressDialog;

	MercuryConnectErrorListener(MasterSettingsFragment fragment, ProgressDialog progressDialog) {
		this.fragment = fragment;
		this.progressDialog = progressDialog;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		progressDialog.dismiss();
		MercuryUtils.logDebug("====== Response Data =======" + error.getMessage());
		
		NetworkResponse networkResponse = error.networkResponse;
		// networkResponse is null when no response arrived, for example after a timeout or with no
		// connection; only the debug log runs then.
		if(networkResponse != null){
			try {
				JSONObject json = new JSONObject(new String(networkResponse.data));
		        // optString gives an empty string when the key is absent. A body that is not JSON
		        // is only logged.
		        MercuryUtils.showToastMessage(json.optString("errorMessage"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MercuryUtils.logDebug("====== Response Data =======" + new String(error.networkResponse.data));
		}
	}
}
