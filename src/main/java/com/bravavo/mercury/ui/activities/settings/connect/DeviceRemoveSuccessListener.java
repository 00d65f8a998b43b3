/*
 * After the server confirms a removal, dismisses the progress dialog and logs the response. It
 * then drops the entry at the position captured when the request was sent and redraws the list.
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.bravavo.mercury.utils.MercuryUtils;

import org.json.JSONObject;

class DeviceRemoveSuccessListener implements Response.Listener<JSONObject> {
	final DeviceManagerFragment fragment;
	final ProgressDialog dialog;
	final int position;
	
	DeviceRemoveSuccessListener(DeviceManagerFragment fragment, ProgressDialog dialog, int position) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.position = position;
	}
	
	public void handleRemoveSuccess(JSONObject response) {
		dialog.dismiss();
		MercuryUtils.logDebug("====== Response Data =======" + response.toString());
		// ArrayList.remove shifts later entries down, e.g. removing position 2 of 5 moves entries
		// 3 and 4 to positions 2 and 3.
		fragment.devices.remove(position);
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onResponse(JSONObject response) {
		handleRemoveSuccess(response);
	}
}
