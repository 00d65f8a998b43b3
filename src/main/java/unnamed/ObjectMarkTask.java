package unnamed;

import org.json.JSONObject;

import app.leap.BaseObject;
import as.leap.callback.Handler2;
import as.leap.external.volley.v;

/**
 * Sends a mark command and flags the object on success.
 */
class ObjectMarkTask extends BaseRequest {

  BaseObject object;
  Command context;

  /**
   * The callback always receives null data, despite the Integer type.
   */
  Handler2<Integer> callback;

  ObjectMarkTask(BaseObject object, Command context, Handler2<Integer> callback) {
    this.object = object;
    this.context = context;
    this.callback = callback;
  }

  public void execute() {
    v<JSONObject> listener = new ObjectMarkCallback(this);
    sendJson(context, listener, callback);
  }
}
