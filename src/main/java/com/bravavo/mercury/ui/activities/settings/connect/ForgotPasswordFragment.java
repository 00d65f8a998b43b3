/*
 * Shows the forgot-password form and sends the typed address to the cloud service's
 * forgot-password URL. sendResetEmail is reached from the send button or from an editor action on
 * the field. It validates the address, disables the inputs, shows a progress dialog and queues a
 * URL request, and the success and error listeners share that dialog. Only the error listener
 * turns the inputs back on.
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.widget.ButtonDrawables;
import com.bravavo.mercury.ui.widget.SocialButtonStyle;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.UiThemeHelper;
import com.bravavo.mercury.utils.ViewUtils;
import com.bravavo.mercury.utils.cloud.CloudApi;
import com.bravavo.mercury.utils.db.PatternUtils;
import com.nineoldandroids.view.ViewHelper;

public class ForgotPasswordFragment extends Fragment implements View.OnClickListener {

	private AutoCompleteTextView emailInput;
	private Button sendButton;

	private RequestQueue requestQueue;

	final void sendResetEmail() {
		String email = emailInput.getText().toString();
		// An empty field and a malformed address get separate toasts; the address check uses
		// PatternUtils with the activity as context.
		if ("".equals(email)) {
			MercuryUtils.showToastId(R.string.mc_forgot_password_activity_java_toast_1);
			return;
		}
		if (!PatternUtils.isMatchingMailRegex(getActivity(), email)) {
			MercuryUtils.showToastId(R.string.mc_forgot_password_activity_java_toast_2);
			return;
		}
		// Inputs are disabled before the request so a second tap cannot queue a duplicate while
		// this one is pending.
		setInputsEnabled(false);
		final ProgressDialog progressDialog = ProgressDialog
				.show(getActivity(), null,
						getString(R.string.mc_forgot_password_activity_java_dialog_connecting));
		ForgotPasswordSuccessListener successListener = new ForgotPasswordSuccessListener(this, progressDialog);
		ForgotPasswordErrorListener errorListener = new ForgotPasswordErrorListener(this, progressDialog);

		// The email travels in the URL built by getForgotPasswordUrl rather than in a request
		// body.
		JsonObjectRequest request = CloudApi.createUrlRequest(CloudApi.getForgotPasswordUrl(email), successListener, errorListener);
		request.setTag("mcforgotpassword");
		getRequestQueue().add(request);
	}

	/**
	 * Disabling also dims the send button to 30% opacity, and enabling restores full opacity.
	 */
	final void setInputsEnabled(boolean enabled) {
		emailInput.setEnabled(enabled);
		sendButton.setEnabled(enabled);
		ViewHelper.setAlpha(sendButton, enabled ? 1.0f : 0.3f);
	}

	/**
	 * Created on first use and then reused for later sends.
	 */
	private RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getActivity());
		}

		return requestQueue;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			sendResetEmail();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_mercury_connect_forgot_password, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Device registration is ensured when the view is created, before the user can send
		// anything.
		CloudApi.ensureDeviceRegistered();

		emailInput = (AutoCompleteTextView) view.findViewById(R.id.email);
		UiThemeHelper.applyThemeToEditTexts(getActivity(), emailInput);
		UiThemeHelper.setupEmailAutocomplete(getActivity(), emailInput);
		emailInput.setOnEditorActionListener(new ForgotPasswordEditorListener(this));

		sendButton = (Button) view.findViewById(R.id.btn_send);
		ViewUtils.setBackground(sendButton, ButtonDrawables.createSocialButtonBackground(getActivity(), SocialButtonStyle.WHITE));
		sendButton.setOnClickListener(this);
	}
}
