/*
 * Volley error listener for the connector-URL lookup that only writes the error message to the
 * debug log, so a failed lookup leaves the websocket unconnected.
 */
package com.bravavo.mercury.utils.cloud;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravavo.mercury.utils.MercuryUtils;

final class ConnectorErrorLogger implements Response.ErrorListener {

		ConnectorErrorLogger() {
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			MercuryUtils.logDebug("onErrorResponse" + error.getMessage());
		}
	}
