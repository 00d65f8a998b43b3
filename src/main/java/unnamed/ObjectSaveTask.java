package unnamed;

import org.json.JSONObject;

import app.leap.ModelObject;
import as.leap.callback.Handler2;
import as.leap.external.volley.v;

/**
 * Saves a model object and rewrites it from the server result.
 */
class ObjectSaveTask<T extends ModelObject> extends BaseRequest {

  T object;
  Command context;

  Handler2<T> callback;

  ObjectSaveTask(T object, Command context, Handler2<T> callback) {
    this.object = object;
    this.context = context;
    this.callback = callback;
  }

  public void execute() {
    v<JSONObject> listener = new ObjectSaveCallback(this);
    // Network errors reach the callback through the shared error listener.
    super.sendJson(context, listener, callback);

  }
}
