/*
 * Sends a count command as a JSON object request; CountCallback turns the reply into the Integer
 * passed to the Handler.
 */
package unnamed;

import org.json.JSONObject;

import com.android.volley.Response;

import as.leap.callback.Handler;

class CountTask extends BaseRequest {

  Command context;
  Handler<Integer> callback;

  CountTask(Command context, Handler<Integer> callback) {
    this.context = context;
    this.callback = callback;
  }

  public void execute() {
    // go for count
    Response.Listener<JSONObject> listener = new CountCallback(this);
    sendJson(context, listener, callback);
  }
}
