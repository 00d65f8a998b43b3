/*
 * Posts a PocketAddRequest body with Volley to the add endpoint, passing one callback object as
 * both the success and error listener. A null or empty request sends nothing.
 */
package com.bravavo.social.pocket;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bravavo.social.common.VolleyCallback;
import com.bravavo.social.common.ServiceHosts;

import org.json.JSONException;
import org.json.JSONObject;

public class PocketAddSender {
	public static void addItem(Context context, RequestQueue requestQueue,
			PocketAddRequest request, VolleyCallback<JSONObject> listener) {
		JsonObjectRequest postRequest;
		if (request == null || request.isEmpty()) {
			return;
		}
		try {
			if (!request.isEmpty()) {
				postRequest = new JsonObjectRequest(Request.Method.POST,
						ServiceHosts.url("https://getpocket.com/v3/add"), request.toJson(),
						listener, listener);
				// The request is only queued here, and results arrive later through the listener.
				requestQueue.add(postRequest);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
