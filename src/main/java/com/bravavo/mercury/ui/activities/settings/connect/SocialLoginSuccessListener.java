/*
 * On a successful social login, dismisses the progress dialog and hands LoginManager the response,
 * the account id captured when the request was built, the activity and the fragment's request
 * queue. It then calls finishLogin.
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.bravavo.mercury.ui.activities.zcloud.LoginManager;

import org.json.JSONObject;

class SocialLoginSuccessListener implements Response.Listener<JSONObject> {
	final SocialLoginFragment fragment;
	final ProgressDialog dialog;
	final String accountId;
	
	SocialLoginSuccessListener(SocialLoginFragment fragment, ProgressDialog dialog, String accountId) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.accountId = accountId;
	}
	
	public void handleLoginResponse(JSONObject response) {
		dialog.dismiss();
		LoginManager.getInstance().loginSocial(response, accountId, fragment.getActivity(), fragment.getRequestQueue());
		// finishLogin still reports its usage event, but returns early without opening a screen if
		// the fragment has lost its activity.
		fragment.finishLogin();
	}

	@Override
	public void onResponse(JSONObject response) {
		handleLoginResponse(response);
	}
}
