/*
 * Stand-in for the Autobahn Android websocket client (not served by any registry): the members the
 * browser's sync socket calls. The socket itself is OkHttp's (okhttp-ws); events reach the handler
 * on the main thread, as Autobahn delivers them.
 */
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.ws.WebSocket;
import com.squareup.okhttp.ws.WebSocketCall;
import com.squareup.okhttp.ws.WebSocketListener;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

public class WebSocketConnection {

	/** Code Autobahn reports when the connection is lost or cannot be made. */
	public static final int CLOSE_CONNECTION_LOST = 3;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile WebSocket socket;
	private volatile boolean connected;

	public void connect(String wsUri, final WebSocketHandler handler) throws WebSocketException {
		if (connected) {
			throw new WebSocketException("already connected");
		}
		// Any scheme other than ws or wss passes straight to OkHttp in this stub, so an http or
		// https URI also connects, whereas Autobahn rejects it with a WebSocketException for an
		// unsupported scheme.
		String url = wsUri.replaceFirst("(?i)^ws:", "http:").replaceFirst("(?i)^wss:", "https:");
		Request request;
		try {
			request = new Request.Builder().url(url).build();
		} catch (IllegalArgumentException e) {
			throw new WebSocketException("invalid uri: " + wsUri);
		}
		// A websocket stays open while quiet, so its client has no read timeout.
		OkHttpClient client = new OkHttpClient();
		client.setReadTimeout(0, TimeUnit.MILLISECONDS);
		WebSocketCall.create(client, request).enqueue(new WebSocketListener() {
			@Override
			public void onOpen(WebSocket webSocket, Response response) {
				socket = webSocket;
				connected = true;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						handler.onOpen();
					}
				});
			}

			@Override
			public void onFailure(IOException e, Response response) {
				closed(handler, CLOSE_CONNECTION_LOST, String.valueOf(e.getMessage()));
			}

			@Override
			public void onMessage(ResponseBody message) throws IOException {
				final String payload = message.string();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						handler.onTextMessage(payload);
					}
				});
			}

			@Override
			public void onPong(Buffer payload) {
			}

			@Override
			public void onClose(int code, String reason) {
				closed(handler, code, reason);
			}
		});
	}

	private void closed(final WebSocketHandler handler, final int code, final String reason) {
		connected = false;
		socket = null;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.onClose(code, reason);
			}
		});
	}

	public boolean isConnected() {
		return connected;
	}

	public void sendTextMessage(final String payload) {
		final WebSocket current = socket;
		if (current == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					current.sendMessage(RequestBody.create(WebSocket.TEXT, payload));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void disconnect() {
		final WebSocket current = socket;
		connected = false;
		socket = null;
		if (current != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						current.close(1000, "");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
}
