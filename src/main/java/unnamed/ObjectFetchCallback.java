package unnamed;

import org.json.JSONObject;

import as.leap.exception.LeapException;
import as.leap.external.volley.v;

/**
 * Applies a fetch response to the task's object and reports it.
 */
class ObjectFetchCallback implements v<JSONObject> {
  final ObjectFetchTask task;

  ObjectFetchCallback(ObjectFetchTask task) {
    this.task = task;
  }

  @Override
  public void a(JSONObject response) {
    handleResponse(response);
  }

  public void handleResponse(JSONObject response) {
    try {
      task.context.processResponse(response);
      // Runs only if processResponse does not throw, so an error response leaves the object
      // unchanged.
      task.object.updateFromJson(response);
      task.deliverResult(task.callback, task.object, null, task.context);
    } catch (LeapException e) {
      task.deliverResult(task.callback, null, e, task.context);
    }
  }
}
