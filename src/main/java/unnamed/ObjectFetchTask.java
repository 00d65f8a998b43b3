/*
 * Fetches one object for the given command. ObjectFetchCallback fills in the supplied instance and
 * returns it to the Handler, so no new object is created.
 */
package unnamed;

import org.json.JSONObject;

import com.android.volley.Response;

import app.leap.BaseObject;
import as.leap.callback.Handler;

class ObjectFetchTask<T extends BaseObject> extends BaseRequest {

  T object;
  Command context;

  Handler<T> callback;

  ObjectFetchTask(T object, Command context, Handler<T> callback) {
    this.object = object;
    this.context = context;
    this.callback = callback;
  }

  public void execute() {
    Response.Listener<JSONObject> listener = new ObjectFetchCallback(this);
    super.sendJson(context, listener, callback);
  }
}
