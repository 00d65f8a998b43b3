/*
 * Callbacks a WebSocket client uses to report open, close code with reason, and text messages.
 */
package com.bravavo.websocket;

public interface WebSocketListener {
	public abstract void onOpen();
	public abstract void onClose(int code, String reason);
	public abstract void onTextMessage(String message);
}
