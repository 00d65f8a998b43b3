package com.bravavo.mercury.utils.cloud;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.bravavo.mercury.utils.MercuryUtils;

import org.json.JSONObject;

/**
 * The id this install is known by at the cloud (given once, see CloudApi.ensureDeviceRegistered);
 * the device is announced to the cloud on the queue.
 */
public class DeviceIdRequest {

	/**
	 * Each call queues another announcement.
	 */
	public static String fetch(Context context, RequestQueue queue) {
		CloudApi.ensureDeviceRegistered();
		queue.add(VolleyRequests.applyRetryPolicy(
				CloudApi.postJsonRequest(CloudApi.registerUrl(), CloudApi.registrationBody(), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MercuryUtils.logDebug("device registered: " + response);
					}
				})));
		// The post is only queued. The id comes back before the cloud has answered, whether or not
		// the announcement succeeds.
		return CloudApi.getDeviceId();
	}
}
