/*
 * Adapts a Pocket login to the SocialActionHandler interface. The title comes from a string
 * resource, and getUrl and isEnabled read the encrypted access token. onSuccess starts
 * PocketAuthActivity with the consumer key and redirect URI as extras, and onFailure blanks the
 * stored token and user name.
 */
package com.bravavo.social.pocket;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bravavo.social.StringIds;
import com.bravavo.social.common.SocialActionHandler;
import com.bravavo.social.common.util.EncryptedPrefs;

public class PocketAccount implements SocialActionHandler {
	private Context context;
	private String consumerKey;
	private String redirectUri;

	public PocketAccount(Context context, String consumerKey,
			String redirectUri) {
		this.context = context;
		this.consumerKey = consumerKey;
		this.redirectUri = redirectUri;
	}

	@Override
	public String getTitle() {
		return context.getString(StringIds.brand_pocket);
	}

	@Override
	public String getUrl() {
		// Returns the stored Pocket access token, not a web address.
		return EncryptedPrefs.getSecureString(context,
				"pocket_access_token");
	}

	@Override
	public String getMessage() {
		return null;
	}

	@Override
	public void onSuccess() {
		Intent intent = new Intent();
		intent.setClass(context, PocketAuthActivity.class);
		intent.putExtra("consumer_key", consumerKey);
		intent.putExtra("redirect_uri", redirectUri);
		context.startActivity(intent);
	}

	@Override
	public void onFailure() {
		// Overwrites both stored values with empty strings rather than removing the keys.
		EncryptedPrefs.putSecureString(context,
				"pocket_access_token", "");
		EncryptedPrefs.putSecureString(context,
				"pocket_user_name", "");
	}

	@Override
	public boolean isEnabled() {
		// A null or empty token counts as disabled, and any other token as enabled.
		return !TextUtils.isEmpty(getUrl());
	}

}
