/*
 * Exposes stored Google login state through SocialActionHandler: getUrl and getMessage return the
 * saved access token and open id, and isEnabled is true only when both are non-empty. onSuccess
 * starts GoogleAuthActivity with the client id, secret and redirect URI, which fills those values,
 * and onFailure blanks the token, open id and email.
 */
package com.bravavo.social.google;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bravavo.social.StringIds;
import com.bravavo.social.common.SocialActionHandler;
import com.bravavo.social.common.util.EncryptedPrefs;

public class GoogleAuthProvider implements SocialActionHandler{

	private final Context context;
	
	private final String clientId;
	private final String clientSecret;
	private final String redirectUri;
	
	public GoogleAuthProvider(Context context, String clientId, String clientSecret,
			String redirectUri) {
		this.context = context;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.redirectUri = redirectUri;
	}


	@Override
	public String getTitle() {
		return context.getString(StringIds.brand_google);
	}
	

	// stored access token
	@Override
	public String getUrl() {
        return EncryptedPrefs.getSecureString(context, "google_access_token");
	}


	// stored open id
	@Override
	public String getMessage() {
        return EncryptedPrefs.getSecureString(context, "google_open_id");
	}
	
	
	@Override
	public void onSuccess() {
		Intent intent = new Intent();
		// GoogleAuthActivity.onCreate throws if any of these three extras is null, so all
		// constructor arguments must be non-null for login to start.
		intent.setClass(context, GoogleAuthActivity.class);
		intent.putExtra("client_id", clientId);
		intent.putExtra("client_secret", clientSecret);
		intent.putExtra("redirect_uri", redirectUri);
		context.startActivity(intent);
	}
	

	@Override
	public void onFailure() {
        // Empty strings rather than removal; isEnabled treats them as logged out. The email is
        // blanked too, though isEnabled does not check it.
        EncryptedPrefs.putSecureString(context, "google_access_token", "");
        EncryptedPrefs.putSecureString(context, "google_open_id", "");
        EncryptedPrefs.putSecureString(context, "google_email", "");
	}


	@Override
	public boolean isEnabled() {
		final String at = getUrl();
		final String id = getMessage();
		// Null or empty for either value yields false; for example, a stored token with an empty
		// open id reports not enabled.
		return !TextUtils.isEmpty(at) && !TextUtils.isEmpty(id);
	}

}
