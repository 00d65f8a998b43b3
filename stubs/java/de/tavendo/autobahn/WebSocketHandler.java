/*
 * Stand-in for the Autobahn Android websocket client (not served by any registry): the callbacks
 * of one connection, called on the main thread.
 */
package de.tavendo.autobahn;

public class WebSocketHandler {

	public void onOpen() {
	}

	public void onClose(int code, String reason) {
	}

	public void onTextMessage(String payload) {
	}
}
