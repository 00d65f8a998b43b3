/*
 * Sends a verify command. VerifyCallback reports success only when the reply's success field is
 * true and otherwise reports an error, in both cases with null data.
 */
package unnamed;

import org.json.JSONObject;

import com.android.volley.Response;

import as.leap.callback.Handler;

class VerifyTask<T> extends BaseRequest {

  Command context;
  Handler<T> callback;

  VerifyTask(Command context, Handler<T> callback) {
    this.context = context;
    this.callback = callback;
  }

  public void execute() {
    Response.Listener<JSONObject> listener = new VerifyCallback(this);
    sendJson(context, listener, callback);
  }
}
