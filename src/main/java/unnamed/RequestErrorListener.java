/*
 * Volley error listener that passes each failure, together with the stored Handler, to the owning
 * request's deliverError, which converts it and dispatches it.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import as.leap.callback.Handler;

class RequestErrorListener implements Response.ErrorListener {

	final BaseRequest outer;
	final Handler callback;

	RequestErrorListener(BaseRequest outer, Handler callback) {
		this.outer = outer;
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		outer.deliverError(callback, error);
	}
}
