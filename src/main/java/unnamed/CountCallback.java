package unnamed;

import org.json.JSONObject;

import as.leap.exception.LeapException;
import as.leap.external.volley.v;

/**
 * Reports the count from the raw response.
 */
class CountCallback implements v<JSONObject> {
  final CountTask task;

  CountCallback(CountTask task) {
    this.task = task;
  }

  @Override
  public void a(JSONObject response) {
    handleResponse(response);
  }

  public void handleResponse(JSONObject response) {
    try {
      task.context.processResponse(response);
      // A missing or non-numeric "count" is reported as 0.
      task.deliverResult(task.callback, response.optInt("count"), null, task.context);
    } catch (LeapException e) {
      task.deliverResult(task.callback, null, e, task.context);
    }
  }
}
