/*
 * Interface for an HTTP response: status code and reason phrase, which may throw IOException, the
 * body stream, and the wrapped object.
 */
package com.bravavo.zcloud.external.signpost.http;

import java.io.IOException;
import java.io.InputStream;

public interface HttpResponse {

	int getStatusCode() throws IOException;

	InputStream getContent();

	String getReasonPhrase() throws IOException;

	Object unwrap();
}
