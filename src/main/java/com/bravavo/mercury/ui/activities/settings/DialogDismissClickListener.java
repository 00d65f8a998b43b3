/*
 * Click handler that dismisses the one dialog it was built with; MasterSettingsFragment uses it
 * for the feedback dialog's cancel button.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.app.Dialog;
import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {

	final Dialog dialog;

    DialogDismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
