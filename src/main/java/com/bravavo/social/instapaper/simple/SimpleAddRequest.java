package com.bravavo.social.instapaper.simple;

/**
 * The simple API's add call: the login's query parameters plus the URL to save.
 */
public class SimpleAddRequest extends SimpleAuthRequest {
	private String url;

	public SimpleAddRequest(String username, String password) {
		super(username, password);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String buildUrl(String baseUrl) {
		return super.buildUrl(baseUrl) + "&url=" + encode(url);
	}
}
