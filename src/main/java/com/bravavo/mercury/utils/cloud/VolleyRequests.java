/*
 * Sets the cloud's shared retry policy on Volley requests and queues JSON POSTs with it.
 * AccountSync and CloudApi apply it to what they queue.
 */
package com.bravavo.mercury.utils.cloud;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class VolleyRequests {

	/** Cloud requests wait 20 s and are tried twice more. */
	public static <T> Request<T> applyRetryPolicy(Request<T> request) {
		// DefaultRetryPolicy multiplies the timeout by the default backoff multiplier on each
		// retry, so one request makes up to three attempts.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		return request;
	}

	/** Posts body to url on queue. */
	public static JsonObjectRequest addJsonRequest(RequestQueue queue, String url, JSONObject body,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, listener, errorListener);
		queue.add(applyRetryPolicy(request));
		return request;
	}
}
