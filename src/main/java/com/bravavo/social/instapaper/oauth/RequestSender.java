/*
 * Reads the whole payload and a copy of the headers out of a signed request up front, then queues
 * a Volley StringRequest that replays them. The callback object serves as both the success and the
 * error listener, so it receives either the answer text or the Volley error.
 */
package com.bravavo.social.instapaper.oauth;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.bravavo.social.common.VolleyCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import oauth.signpost.http.HttpRequest;

/**
 * Sends a signed request through the Volley queue as a POST with its headers and form body; the
 * listener gets the answer as text.
 */
public class RequestSender {

	@SuppressWarnings("unchecked")
	public static void send(String url, final HttpRequest signedRequest, RequestQueue queue, VolleyCallback listener)
			throws IOException {
		// The body is read before queuing because Volley asks for it later and may ask again on a
		// retry; a read failure throws before anything is queued.
		final byte[] body = readAll(signedRequest.getMessagePayload());
		final Map<String, String> headers = new HashMap<String, String>(signedRequest.getAllHeaders());
		// The content type comes from getBodyContentType instead of from this header.
		headers.remove("Content-Type");
		queue.add(new StringRequest(Request.Method.POST, url, listener, listener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return headers;
			}

			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded";
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				return body;
			}
		});
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null stream yields an empty body.
		if (in != null) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		}
		return out.toByteArray();
	}
}
