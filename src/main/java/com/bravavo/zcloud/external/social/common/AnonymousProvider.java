/*
 * Authentication provider for the anonymous case. It owns one Anonymous platform, created with the
 * provider. Authorization succeeds at once, and nothing is torn down or refreshed. Every URL or
 * token getter returns null.
 */
package com.bravavo.zcloud.external.social.common;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AnonymousProvider extends AuthenticationProvider {

	private Anonymous anonymousPlatform;

	public AnonymousProvider() {
		anonymousPlatform = new Anonymous();
	}

	@Override
	public void setContext(Context context) {

	}

	@Override
	public AuthType getAuthType() {
		return AuthType.ANONYMOUS;
	}

	@Override
	public Platform getPlatform() {
		return anonymousPlatform;
	}

	@Override
	public void authorize(
			AuthenticationProvider$AuthenticationCallback authenticationCallback) {
		// Success is reported synchronously inside authorize, before it returns. A null callback
		// is allowed and is simply skipped.
		if (authenticationCallback != null) {
			authenticationCallback.onSuccess();
		}
	}

	@Override
	public void deauthorize() {

	}

	@Override
	public void requestAccessToken(Map<String, String> requestParameters,
			AuthenticationProvider$AuthenticationCallback callback) {

	}

	@Override
	public String getRedirectUrl() {
		return null;
	}

	@Override
	public void setRedirectUrl(String redirectUrl) {

	}

	@Override
	public JSONObject getAuthData() {
		// Every call makes a fresh random UUID, so two calls return different ids and nothing is
		// kept between them.
		JSONObject obj = new JSONObject();
		try {
			// If put throws, the exception is swallowed and an empty object is returned.
			obj.put("id", UUID.randomUUID().toString());
		} catch (JSONException e) {

		}
		return obj;
	}

	/**
	 * Returns true whatever the JSON holds, even null, so restoring anonymous auth never fails.
	 */
	@Override
	public boolean restoreAuthentication(JSONObject jsonObject) {
		return true;
	}

	@Override
	public String getAuthorizeUrl() {
		return null;
	}

	@Override
	public String getAccessTokenUrl(Map<String, String> requestParameters) {
		return null;
	}

	@Override
	public String getAccessToken() {
		return null;
	}

}
