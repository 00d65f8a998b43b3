/*
 * Holds an Instapaper app key pair plus either a user's login or a token pair, and turns a URL and
 * a form string into a signed FormPost. sign picks the mode from the token: when either token part
 * is empty it adds the xAuth login fields to the form, otherwise it signs with the token pair.
 * Subclasses pass their own form fields through sign.
 */
package com.bravavo.social.instapaper.oauth;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.exception.OAuthException;
import oauth.signpost.http.HttpRequest;

/**
 * Signs Instapaper API calls with OAuth 1.0a (HMAC-SHA1). Without a token the request is the xAuth
 * login: user name and password go in the signed form body; with a token it is signed with it.
 */
public class AccessTokenRequest {
	private final String consumerKey;
	private final String consumerSecret;
	private String username;
	private String password;
	private String token;
	private String tokenSecret;

	public AccessTokenRequest(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTokenSecret(String tokenSecret) {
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

	public boolean isMissingCredentials() {
		return TextUtils.isEmpty(username) || TextUtils.isEmpty(password);
	}

	public boolean isMissingToken() {
		return TextUtils.isEmpty(token) || TextUtils.isEmpty(tokenSecret);
	}

	public HttpRequest createSignedRequest(String url) throws OAuthException {
		return sign(url, "");
	}

	HttpRequest sign(String url, String form) throws OAuthException {
		OAuthConsumer consumer = new DefaultOAuthConsumer(consumerKey, consumerSecret);
		// Example: user "a b", password "p&q" and form "url=x" give the body
		// x_auth_username=a+b&x_auth_password=p%26q&x_auth_mode=client_auth&url=x; an empty form
		// adds no trailing ampersand.
		if (isMissingToken()) {
			form = "x_auth_username=" + encode(username) + "&x_auth_password=" + encode(password)
					+ "&x_auth_mode=client_auth" + (form.isEmpty() ? "" : "&" + form);
		} else {
			consumer.setTokenWithSecret(token, tokenSecret);
		}
		return consumer.sign(new FormPost(url, form));
	}

	static String encode(String value) {
		try {
			// Null becomes an empty value rather than the text "null". Every Java runtime must
			// support UTF-8, so the catch only wraps a case that cannot occur.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
