/*
 * Success listener for the bookmark push sent by SyncUtils.pushBookmarks. It only writes the reply
 * JSON to the debug log, and nothing else reads the server's answer.
 */
package com.bravavo.mercury.utils.cloud;

import com.android.volley.Response;
import com.bravavo.mercury.utils.MercuryUtils;

import org.json.JSONObject;

final class PushResponseLogger implements Response.Listener<JSONObject> {

		PushResponseLogger() {
		}

		public void logResponse(JSONObject response) {
			MercuryUtils.logDebug("====== Response Data =======" + response.toString());
		}

		@Override
		public void onResponse(JSONObject response) {
			logResponse(response);
		}
	}
