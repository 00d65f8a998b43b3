/*
 * Base class for social sign-in providers. Subclasses supply the auth type, platform, authorize
 * and deauthorize steps, token exchange, redirect and URL details, and JSON save and restore. The
 * base class only manages one shared progress dialog that shows "Loading..." while work runs.
 */
package com.bravavo.zcloud.external.social.common;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public abstract class AuthenticationProvider {
	public ProgressDialog progressDialog;

	public abstract void setContext(Context context);

	public abstract AuthType getAuthType();

	public abstract Platform getPlatform();

	public abstract void authorize(
			AuthenticationProvider$AuthenticationCallback authenticationCallback);

	public abstract void deauthorize();

	public abstract void requestAccessToken(
			Map<String, String> requestParameters,
			AuthenticationProvider$AuthenticationCallback callback);

	public abstract String getRedirectUrl();

	public abstract void setRedirectUrl(String redirectUrl);

	public abstract JSONObject getAuthData();

	public abstract boolean restoreAuthentication(JSONObject jsonObject);

	public abstract String getAuthorizeUrl();

	public abstract String getAccessTokenUrl(Map<String, String> parameters);

	public abstract String getAccessToken();

	public void showProgress(Context context) {
		// A new dialog is made on every call and replaces the field, so dismissProgress reaches
		// only the newest one.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
	}

	protected void dismissProgress() {
		// The null check covers dismissal before any showProgress call. Any exception from dismiss
		// is swallowed, so this never throws.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {

			}
		}
	}
}
