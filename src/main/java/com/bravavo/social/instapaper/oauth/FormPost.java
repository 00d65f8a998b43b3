/*
 * Wraps a URL and a UTF-8 form body as a signpost HttpRequest whose method is always POST.
 * Signpost reads the body and writes its Authorization header through setHeader into the same map
 * that getAllHeaders returns, so the headers read afterwards include the signature.
 */
package com.bravavo.social.instapaper.oauth;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import oauth.signpost.http.HttpRequest;

/**
 * A form-encoded POST as signpost signs it: the form fields take part in the signature, and
 * RequestSender sends the same fields and headers.
 */
class FormPost implements HttpRequest {
	private String url;
	private final byte[] body;
	/**
	 * The live map that getAllHeaders returns; callers that must not change it copy it first.
	 */
	private final Map<String, String> headers = new HashMap<String, String>();

	FormPost(String url, String body) {
		this.url = url;
		try {
			this.body = body.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		headers.put("Content-Type", getContentType());
	}

	@Override
	public String getMethod() {
		return "POST";
	}

	@Override
	public String getRequestUrl() {
		return url;
	}

	@Override
	public void setRequestUrl(String url) {
		this.url = url;
	}

	@Override
	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	@Override
	public String getHeader(String name) {
		return headers.get(name);
	}

	@Override
	public Map<String, String> getAllHeaders() {
		return headers;
	}

	@Override
	public InputStream getMessagePayload() {
		// Returns a fresh stream on each call, so the body can be read once for signing and again
		// when it is sent.
		return new ByteArrayInputStream(body);
	}

	@Override
	public String getContentType() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public Object unwrap() {
		return this;
	}
}
