package com.bravavo.social.instapaper.oauth;

/**
 * Signs the bookmark list call of an Instapaper login; the token pair is set by the caller.
 */
public class BookmarkListRequest extends AccessTokenRequest {

	/**
	 * No token is set here, so the caller must set the token pair before signing.
	 */
	public BookmarkListRequest(String consumerKey, String consumerSecret) {
		super(consumerKey, consumerSecret);
	}
}
