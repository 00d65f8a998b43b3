package com.bravavo.social.instapaper.oauth;

import android.text.TextUtils;

import com.bravavo.social.instapaper.InstapaperAccount;

import oauth.signpost.exception.OAuthException;
import oauth.signpost.http.HttpRequest;

/**
 * Signs the call that adds a URL to the bookmarks of a stored Instapaper login; the URL goes in
 * the signed form body.
 */
public class AddBookmarkRequest extends AccessTokenRequest {
	private String url;

	/**
	 * The token pair is copied from the stored account, so every request is signed as that login.
	 */
	public AddBookmarkRequest(InstapaperAccount account) {
		super(account.getConsumerKey(), account.getConsumerSecret());
		setToken(account.getToken());
		setTokenSecret(account.getTokenSecret());
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isUrlEmpty() {
		return TextUtils.isEmpty(url);
	}

	/**
	 * The form body is "url=" plus the encoded URL; isUrlEmpty lets callers check for a null or
	 * empty URL before signing.
	 */
	public HttpRequest sign(String requestUrl) throws OAuthException {
		return sign(requestUrl, "url=" + encode(url));
	}
}
