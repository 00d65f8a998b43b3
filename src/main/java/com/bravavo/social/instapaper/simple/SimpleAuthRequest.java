package com.bravavo.social.instapaper.simple;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A call of Instapaper's simple API, which takes the user name and password as query parameters.
 */
public class SimpleAuthRequest {
	private final String username;
	private final String password;

	public SimpleAuthRequest(String username, String password) {
		this.username = username;
		this.password = password;
	}

	/**
	 * A "?" is added here, so baseUrl must not carry a query of its own.
	 */
	public String buildUrl(String baseUrl) {
		return baseUrl + "?username=" + encode(username) + "&password=" + encode(password);
	}

	/**
	 * Null is encoded as an empty string, and form encoding turns a space into "+".
	 */
	static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
