/*
 * Base for the one-shot request tasks. Each subclass builds a Volley success listener, and these
 * helpers hand it, with the command, to the shared RequestDispatcher. Success listeners report
 * back through deliverResult, while transport failures reach deliverError through
 * RequestErrorListener, and both paths end in the caller's Handler.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import as.leap.callback.Handler;
import as.leap.exception.ErrorFactory;
import as.leap.exception.CloudException;

public abstract class BaseRequest {

	RequestTracker tracker;
	long startTime;

	BaseRequest() {
		this.tracker = new RequestTracker();
		// startTime is taken when the task object is created, not when its request is sent.
		this.startTime = System.currentTimeMillis();
	}

	public static void recordResult(RequestTracker tracker, long startTime, CloudException exception, Command context) {
	}

	/**
	 * Wraps the Handler so that a Volley error is turned into a CloudException and dispatched with
	 * null data.
	 */
	protected Response.ErrorListener createListener(Handler callback) {
		return new RequestErrorListener(this, callback);
	}

	protected RequestDispatcher getRequestQueue() {
		return RequestDispatcher.getInstance();
	}

	/**
	 * Network errors skip recordResult and go straight to the callback, converted to a
	 * CloudException.
	 */
	void deliverError(Handler callback, VolleyError error) {
		if (callback != null) {
			callback.dispatch(null, ErrorFactory.fromNetworkError(error));
		}
	}

	<T> void deliverResult(Handler<T> callback, T data, CloudException exception, Command context) {
		BaseRequest.recordResult(tracker, startTime, exception, context);
		// A null callback is allowed, and the result is then dropped.
		if (callback != null) {
			callback.dispatch(data, exception);
		}
	}

	protected void requestArray(Command context, Response.Listener<JSONArray> listener, Handler callback) {
		getRequestQueue().executeForArray(context, listener, createListener(callback));
	}

	protected void requestObject(Command context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		getRequestQueue().executeForObject(context, listener, errorListener);
	}

	protected void sendJson(Command context, Response.Listener<JSONObject> listener, Handler callback) {
		getRequestQueue().executeForObject(context, listener, createListener(callback));
	}

}
