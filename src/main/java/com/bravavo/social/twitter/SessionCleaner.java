package com.bravavo.social.twitter;

import android.content.Context;

import com.bravavo.social.common.util.EncryptedPrefs;

/**
 * Forgets the stored Twitter session: token, secret and user name become empty, which reads as
 * logged out.
 */
class SessionCleaner {
	private final Context context;

	SessionCleaner(Context context) {
		this.context = context;
	}

	/**
	 * Empty strings are written rather than keys removed. isAuthorized treats an empty token or
	 * secret as logged out.
	 */
	void clean() {
		EncryptedPrefs.putSecureString(context, "twitter_access_token", "");
		EncryptedPrefs.putSecureString(context, "twitter_access_secret", "");
		EncryptedPrefs.putSecureString(context, "twitter_user_name", "");
	}
}
