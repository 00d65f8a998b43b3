/*
 * After the server confirms a rename, dismisses the progress dialog and logs the response. It then
 * writes the new name into the entry at the captured position with setIconUrl, the field the
 * fragment shows as the device name, and redraws the list.
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.bravavo.mercury.utils.MercuryUtils;

import org.json.JSONObject;

class DeviceRenameSuccessListener implements Response.Listener<JSONObject> {
	final DeviceManagerFragment fragment;
	final ProgressDialog dialog;
	final int position;
	final String newName;
	
	DeviceRenameSuccessListener(DeviceManagerFragment fragment, ProgressDialog dialog, int position, String newName) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.position = position;
		this.newName = newName;
	}
	
	public void handleRenameSuccess(JSONObject response) {
		dialog.dismiss();
		MercuryUtils.logDebug("====== Response Data =======" + response.toString());
		// The name is stored as typed, surrounding spaces included, since RenameConfirmListener
		// trims only for its blank check.
		fragment.devices.get(position).setIconUrl(newName);
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onResponse(JSONObject response) {
		handleRenameSuccess(response);
	}
}
