/*
 * Volley success callback for the registration request. It closes the progress dialog, stores a
 * sync id made of the device id and the app id joined by "@", and opens the index settings page.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.app.ProgressDialog;

import com.android.volley.Response.Listener;
import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.cloud.CloudApi;

import org.json.JSONObject;

class MercuryConnectSuccessListener implements Listener<JSONObject>{

	final MasterSettingsFragment fragment;
	final ProgressDialog progressDialog;

	MercuryConnectSuccessListener(MasterSettingsFragment fragment, ProgressDialog progressDialog) {
		this.fragment = fragment;
		this.progressDialog = progressDialog;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		progressDialog.dismiss();
		// For example, device id d1 and app id a2 give d1@a2.
		CloudApi.setLastSyncId(CloudApi.getDeviceId() + "@" + CloudApi.getAppId());
		Settings.start(fragment.getActivity(), R.id.pref_mercury_connect_index);
		MercuryUtils.logDebug("====== Response Data =======" + response.toString());
	}
	
}
