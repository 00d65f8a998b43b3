/*
 * Sends a save command and handles its JSON reply: the command parses the response, its result is
 * merged into the saved object, and only then is the callback told of success. A CloudException
 * raised in these steps is delivered to the callback instead.
 */
package unnamed;

import org.json.JSONObject;

import com.android.volley.Response;

import app.leap.BaseObject;
import as.leap.callback.Handler;
import as.leap.exception.CloudException;

/**
 * Saves an object and applies the server's answer (objectId, createdAt, updatedAt) to it; the
 * callback gets no data.
 */
class SaveTask<T extends BaseObject> extends BaseRequest {

  final T object;
  final Command context;
  final Handler<Void> callback;

  SaveTask(T object, Command context, Handler<Void> callback) {
    this.object = object;
    this.context = context;
    this.callback = callback;
  }

  public void execute() {
    Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        try {
          context.processResponse(response);
          object.updateFromJson(context.getResult());
          // Runs after updateFromJson, so the callback sees the object already carrying the
          // server's fields.
          deliverResult(callback, null, null, context);
        } catch (CloudException e) {
          deliverResult(callback, null, e, context);
        }
      }
    };
    sendJson(context, listener, callback);
  }
}
