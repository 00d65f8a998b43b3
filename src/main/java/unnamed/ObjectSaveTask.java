/*
 * Sends a save command for one model object; ObjectSaveCallback decrypts any returned masterKey,
 * applies the result to the object and delivers that object.
 */
package unnamed;

import org.json.JSONObject;

import com.android.volley.Response;

import app.leap.ModelObject;
import as.leap.callback.Handler;

class ObjectSaveTask<T extends ModelObject> extends BaseRequest {

  T object;
  Command context;

  Handler<T> callback;

  ObjectSaveTask(T object, Command context, Handler<T> callback) {
    this.object = object;
    this.context = context;
    this.callback = callback;
  }

  public void execute() {
    Response.Listener<JSONObject> listener = new ObjectSaveCallback(this);
    super.sendJson(context, listener, callback);

  }
}
