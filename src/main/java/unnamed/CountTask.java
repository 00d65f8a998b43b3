package unnamed;

import org.json.JSONObject;

import as.leap.callback.Handler2;
import as.leap.external.volley.v;

/**
 * Sends a count query and reports the number.
 */
class CountTask extends BaseRequest {

  Command context;
  Handler2<Integer> callback;

  CountTask(Command context, Handler2<Integer> callback) {
    this.context = context;
    this.callback = callback;
  }

  public void execute() {
    // go for count
    v<JSONObject> listener = new CountCallback(this);
    sendJson(context, listener, callback);
  }
}
