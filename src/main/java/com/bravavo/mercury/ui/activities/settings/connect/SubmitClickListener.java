/*
 * Forwards a tap on the change-password submit button to the fragment's submit(), which does the
 * validation and sends the request.
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
	final ChangePasswordFragment f;

	SubmitClickListener(ChangePasswordFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		f.submit();
	}
}
