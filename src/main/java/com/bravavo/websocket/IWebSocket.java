/*
 * Contract for a WebSocket client: connect with a listener, send text, disconnect, query state.
 */
package com.bravavo.websocket;

public interface IWebSocket {
	public void connect(String uri, WebSocketListener listener);
	public void disconnect();
	public void sendTextMessage(String data);
	public boolean isConnected();
}
