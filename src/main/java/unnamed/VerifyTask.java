package unnamed;

import org.json.JSONObject;

import as.leap.callback.Handler2;
import as.leap.external.volley.v;

/**
 * Sends a command whose reply must report success.
 */
class VerifyTask<T> extends BaseRequest {

  Command context;
  Handler2<T> callback;

  VerifyTask(Command context, Handler2<T> callback) {
    this.context = context;
    this.callback = callback;
  }

  public void execute() {
    v<JSONObject> listener = new VerifyCallback(this);
    // Network errors reach the callback through the shared error listener.
    sendJson(context, listener, callback);
  }
}
