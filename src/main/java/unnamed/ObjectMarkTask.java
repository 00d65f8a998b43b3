/*
 * Sends a mark command for one object. The Handler is typed Integer, but ObjectMarkCallback passes
 * null data in both of its paths, so only the exception carries information.
 */
package unnamed;

import org.json.JSONObject;

import com.android.volley.Response;

import app.leap.BaseObject;
import as.leap.callback.Handler;

class ObjectMarkTask extends BaseRequest {

  BaseObject object;
  Command context;

  Handler<Integer> callback;

  ObjectMarkTask(BaseObject object, Command context, Handler<Integer> callback) {
    this.object = object;
    this.context = context;
    this.callback = callback;
  }

  public void execute() {
    Response.Listener<JSONObject> listener = new ObjectMarkCallback(this);
    sendJson(context, listener, callback);
  }
}
