package unnamed;

import as.leap.callback.Handler2;
import as.leap.external.volley.aa;
import as.leap.external.volley.u;

/**
 * Forwards network errors to the owning request so they reach its callback.
 */
class RequestErrorListener implements u {

	final BaseRequest outer;
	final Handler2 callback;

	RequestErrorListener(BaseRequest outer, Handler2 callback) {
		this.outer = outer;
		this.callback = callback;
	}

	@Override
	public void a(aa error) {
		outer.deliverError(callback, error);
	}
}
