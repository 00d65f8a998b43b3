package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import as.leap.callback.Handler2;
import as.leap.exception.ErrorFactory;
import as.leap.exception.LeapException;
import as.leap.external.volley.aa;
import as.leap.external.volley.u;
import as.leap.external.volley.v;

/**
 * Shared base for request tasks: routes a command through the dispatcher and hands results to a
 * callback.
 */
public abstract class BaseRequest {

	RequestTracker tracker;
	long startTime;

	BaseRequest() {
		this.tracker = new RequestTracker();
		// Start time is taken at construction, so it measures from task creation, not from send.
		this.startTime = System.currentTimeMillis();
	}

	/**
	 * Does nothing as written; every delivered result still passes through here.
	 */
	public static void recordResult(RequestTracker tracker, long startTime, LeapException exception, Command context) {
	}

	protected u createListener(Handler2 callback) {
		return new RequestErrorListener(this, callback);
	}

	protected RequestDispatcher getRequestQueue() {
		return RequestDispatcher.getInstance();
	}

	/**
	 * Network errors skip recordResult and go straight to the callback, converted to a
	 * LeapException.
	 */
	void deliverError(Handler2 callback, aa error) {
		if (callback != null) {
			callback.dispatch(null, ErrorFactory.fromNetworkError(error));
		}
	}

	<T> void deliverResult(Handler2<T> callback, T data, LeapException exception, Command context) {
		// Recording happens before the callback so it runs even when the callback is null.
		BaseRequest.recordResult(tracker, startTime, exception, context);
		if (callback != null) {
			callback.dispatch(data, exception);
		}
	}

	protected void requestArray(Command context, v<JSONArray> listener, Handler2 callback) {
		getRequestQueue().executeForArray(context, listener, createListener(callback));
	}

	protected void requestObject(Command context, v<JSONObject> listener, u errorListener) {
		getRequestQueue().executeForObject(context, listener, errorListener);
	}

	protected void sendJson(Command context, v<JSONObject> listener, Handler2 callback) {
		getRequestQueue().executeForObject(context, listener, createListener(callback));
	}

}
