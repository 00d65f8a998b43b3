package com.bravavo.social.instapaper;

/**
 * An Instapaper login as stored by InstapaperPrefs: the app's consumer pair and the user's token
 * pair.
 */
public class InstapaperAccount {
	private final String consumerKey;
	private final String consumerSecret;
	private final String token;
	private final String tokenSecret;

	/**
	 * Four strings in a fixed order: a swapped pair still compiles. Nothing is checked for null.
	 */
	public InstapaperAccount(String consumerKey, String consumerSecret, String token, String tokenSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getConsumerKey() {
		return consumerKey;
	}

	public String getConsumerSecret() {
		return consumerSecret;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}
}
