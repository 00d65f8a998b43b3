/*
 * Shows the change-password form and sends the change to the cloud service. submit() checks the
 * three fields locally, shows a progress dialog and queues a JSON request. That request's success
 * and error listeners share the dialog and dismiss it, and on success the listener calls close(),
 * which ends the hosting activity. The request queue is created lazily, and the request is tagged
 * so onDestroy can cancel it.
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.widget.ButtonDrawables;
import com.bravavo.mercury.ui.widget.SocialButtonStyle;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.ViewUtils;
import com.bravavo.mercury.utils.cloud.CloudApi;

public class ChangePasswordFragment extends Fragment {

	private EditText currentPasswordInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;

	/**
	 * Created on first use by getRequestQueue and reused for later submits; it stays null if
	 * nothing was ever sent, which onDestroy checks.
	 */
	private RequestQueue requestQueue;

	final void submit() {
		String oldPassword = currentPasswordInput.getText().toString();
		String password = newPasswordInput.getText().toString();
		String rePassword = confirmPasswordInput.getText().toString();

		// Both the current and the new password must be at least 6 characters, and an empty string
		// fails the same test, so "abc12" (5 characters) gets the same toast as a blank field.
		if (oldPassword.equals("") || oldPassword.length() < 6) {
			MercuryUtils.showToastId(R.string.mc_change_password_activity_java_toast_1);
			return;
		}
		if (password.equals("") || password.length() < 6) {
			MercuryUtils.showToastId(R.string.mc_change_password_activity_java_toast_1);
			return;
		}
		// The confirmation is only compared for equality, so it needs no length check of its own:
		// it passes only if it is identical to a new password that already has 6 or more
		// characters.
		if (!password.equals(rePassword)) {
			MercuryUtils.showToastId(R.string.mc_change_password_activity_java_toast_2);
			return;
		}

		final ProgressDialog progressDialog = ProgressDialog
				.show(getActivity(), null,
						getString(R.string.mc_change_password_activity_java_dialog_connecting));
		ChangePasswordSuccessListener successListener = new ChangePasswordSuccessListener(this, progressDialog);
		ChangePasswordErrorListener errorListener = new ChangePasswordErrorListener(this, progressDialog);

		JsonObjectRequest request = CloudApi.createJsonRequest(CloudApi.getChangePasswordUrl(),
				CloudApi.buildChangePasswordBody(CloudApi.getUserId(), oldPassword, password),
				successListener, errorListener);
		// This tag must match the one passed to cancelAll in onDestroy, or a pending request is
		// not cancelled when the fragment goes away.
		request.setTag("mcchangepassword");
		getRequestQueue().add(request);
	}

	final void close() {
		getActivity().finish();
	}

	private RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getActivity());
		}

		return requestQueue;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_mercury_connect_change_password, container, false);
	}

	@Override
	public void onDestroy() {
		if (requestQueue != null) {
			requestQueue.cancelAll("mcchangepassword");
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		CloudApi.ensureDeviceRegistered();

		currentPasswordInput = (EditText) view.findViewById(R.id.et_current_password);
		newPasswordInput = (EditText) view.findViewById(R.id.et_new_password);
		confirmPasswordInput = (EditText) view.findViewById(R.id.et_re_password);

		View submitButton = view.findViewById(R.id.btn_submit);
		ViewUtils.setBackground(submitButton, ButtonDrawables.createSocialButtonBackground(getActivity(), SocialButtonStyle.LTBLUE));
		submitButton.setOnClickListener(new SubmitClickListener(this));
	}
}
