/*
 * Base activity that shows a modal loading dialog and finishes itself when the user cancels it;
 * subclasses call showLoading and later hideLoading.
 */
package com.bravavo.social.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.bravavo.social.StringIds;

public class LoadingActivity extends Activity {
	private ProgressDialog loadingDialog;

	protected void showLoading() {
		loadingDialog = new ProgressDialog(this);
		// Touches outside the dialog are ignored, so only cancelling the dialog itself, such as
		// with the back key, reaches finishOnCancel.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finishOnCancel();
			}
		});
		loadingDialog.setMessage(getString(StringIds.dialog_msg_loading));
		loadingDialog.show();
	}

	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Clearing the field makes repeated calls harmless no-ops.
			loadingDialog = null;
		}
	}

	protected void finishOnCancel() {
		finish();
	}
}
