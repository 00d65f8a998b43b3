/*
 * Exposes stored Facebook login state through SocialActionHandler: getUrl and getMessage return
 * the saved access token and user id, and isEnabled is true only when both are non-empty.
 * onSuccess starts FacebookAuthActivity with the client id and callback, which fills those values,
 * and onFailure blanks the stored token, name and id.
 */
package com.bravavo.social.facebook;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bravavo.social.StringIds;
import com.bravavo.social.common.SocialActionHandler;
import com.bravavo.social.common.util.EncryptedPrefs;

public class FacebookAuthProvider implements SocialActionHandler{

	private final Context context;
	
	private final String clientId;
	
	private final String callbackUrl;
	
	public FacebookAuthProvider(Context context, String clientId, String callbackUrl) {
		this.context = context;
		this.clientId = clientId;
		this.callbackUrl = callbackUrl;
	}

	@Override
	public String getTitle() {
		return context.getString(StringIds.brand_facebook);
	}

	// stored access token
	@Override
	public String getUrl() {
        return EncryptedPrefs.getSecureString(context, "facebook_access_token");
	}

	// stored user id
	@Override
	public String getMessage() {
        return EncryptedPrefs.getSecureString(context, "facebook_user_id");
	}

	@Override
	public void onSuccess() {
		Intent intent = new Intent();
		// FacebookAuthActivity reads these two extras in onCreate to build its login URL.
		intent.setClass(context, FacebookAuthActivity.class);
		intent.putExtra("client_id", clientId);
		intent.putExtra("callback", callbackUrl);
		
		context.startActivity(intent);
	}

	@Override
	public void onFailure() {
        // Empty strings rather than removal; isEnabled's isEmpty check treats them as logged out.
        EncryptedPrefs.putSecureString(context, "facebook_access_token", "");
		EncryptedPrefs.putSecureString(context, "facebook_user_name", "");
        EncryptedPrefs.putSecureString(context, "facebook_user_id", "");
	}

	@Override
	public boolean isEnabled() {
		final String at = getUrl();
		final String id = getMessage();
		// TextUtils.isEmpty treats null and "" alike, so either a missing value or one blanked by
		// onFailure gives false; both token and id must be present.
		return !TextUtils.isEmpty(at) && !TextUtils.isEmpty(id);
	}
}
