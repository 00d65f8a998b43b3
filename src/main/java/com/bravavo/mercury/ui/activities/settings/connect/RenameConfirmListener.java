/*
 * OK button of the rename dialog. Blank or whitespace-only text shows a toast and keeps the dialog
 * open; any other text lets the dialog close and sends the rename for the captured device id and
 * position.
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import android.content.DialogInterface;
import android.widget.EditText;

import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.MercuryUtils;

class RenameConfirmListener implements DialogInterface.OnClickListener {
	final DeviceManagerFragment fragment;
	final EditText input;
	final String deviceId;
	final int position;
	
	RenameConfirmListener(DeviceManagerFragment fragment, EditText input, String deviceId, int position) {
		this.fragment = fragment;
		this.input = input;
		this.deviceId = deviceId;
		this.position = position;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (input.getText().toString().trim().equals("")) {
			MercuryUtils.showToastId(R.string.ma_manage_devices_activity_java_toast_1);
			fragment.keepDialogOpen(dialog);
		} else {
			// The flag is reset before the request so that a dialog kept open by an earlier blank
			// attempt closes now.
			fragment.allowDialogDismiss(dialog);
			fragment.updateDeviceName(deviceId, input.getText().toString(), position);
		}
	}
}
