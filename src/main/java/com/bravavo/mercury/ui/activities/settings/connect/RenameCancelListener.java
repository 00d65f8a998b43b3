/*
 * Cancel button of the rename dialog: it resets the dialog's showing flag so the dialog closes,
 * even after a blank confirm kept it open.
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import android.content.DialogInterface;

class RenameCancelListener implements DialogInterface.OnClickListener {
	final DeviceManagerFragment fragment;
	
	RenameCancelListener(DeviceManagerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.allowDialogDismiss(dialog);
	}
}
