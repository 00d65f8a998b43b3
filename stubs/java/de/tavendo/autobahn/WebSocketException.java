/*
 * Stand-in for the Autobahn Android websocket client (not served by any registry): the members the
 * browser's sync socket calls. Thrown when a connection cannot be started.
 */
package de.tavendo.autobahn;

public class WebSocketException extends Exception {

	public WebSocketException(String message) {
		super(message);
	}
}
