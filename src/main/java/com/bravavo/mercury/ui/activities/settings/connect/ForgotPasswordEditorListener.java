/*
 * Sends the reset email on any editor action from the email field and returns true so the action
 * counts as handled.
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import android.view.KeyEvent;
import android.widget.TextView;

class ForgotPasswordEditorListener implements TextView.OnEditorActionListener {

	final ForgotPasswordFragment f;

	ForgotPasswordEditorListener(ForgotPasswordFragment f) {
		this.f = f;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		f.sendResetEmail();
		return true;
	}
}
