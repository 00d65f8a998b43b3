package unnamed;

import org.json.JSONObject;

import as.leap.exception.LeapException;
import as.leap.external.volley.v;

/**
 * Reports success with no data once the response checks out.
 */
class SaveObjectCallback implements v<JSONObject> {
  final SaveObjectTask task;

  SaveObjectCallback(SaveObjectTask task) {
    this.task = task;
  }

  @Override
  public void a(JSONObject response) {
    handleResponse(response);
  }

  public void handleResponse(JSONObject response) {
    try {
      task.context.processResponse(response);
      task.deliverResult(task.callback, null, null, task.context);
    } catch (LeapException e) {
      task.deliverResult(task.callback, null, e, task.context);
    }
  }
}
