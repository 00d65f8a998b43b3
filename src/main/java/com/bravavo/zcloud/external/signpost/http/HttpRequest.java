/*
 * Interface for an HTTP request that signing code can use without knowing the HTTP client behind
 * it: it reads the method, URL, headers, body and content type, rewrites the URL or headers, and
 * unwrap returns the wrapped object.
 */
package com.bravavo.zcloud.external.signpost.http;

import java.io.InputStream;
import java.util.Map;

public interface HttpRequest {

	public String getMethod();

	public String getRequestUrl();

	public void setRequestUrl(String url);

	public void setHeader(String key, String value);

	public String getHeader(String key);

	public Map<String, String> getAllHeaders();

	public InputStream getMessagePayload();

	public String getContentType();

	public Object unwrap();
}
