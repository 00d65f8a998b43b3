/*
 * Receives the string reply of the load-balancer lookup made by SyncUtils.fetchConnectorUrl and
 * passes it on to SyncUtils.connectSocket, which opens the shared websocket connection at that
 * address.
 */
package com.bravavo.mercury.utils.cloud;

import android.content.Context;

import com.android.volley.Response;
import com.bravavo.mercury.utils.MercuryUtils;

import de.tavendo.autobahn.WebSocketConnection;

final class ConnectorUrlListener implements Response.Listener<String> {
		private final Context context;
		private final WebSocketConnection connection;

		ConnectorUrlListener(Context context, WebSocketConnection connection) {
			this.context = context;
			this.connection = connection;
		}

		// The response body is the websocket connect url
		public void onConnectorUrl(String connectorUrl) {
			MercuryUtils.logDebug("==== CONNECTOR_URL ==== " + connectorUrl);
			// The body is used as it arrives, with no trimming or checks. A bad address shows up
			// only as a WebSocketException logged inside connectSocket.
			SyncUtils.connectSocket(context, connection, connectorUrl);
		}

		@Override
		public void onResponse(String response) {
			onConnectorUrl(response);
		}
	}
