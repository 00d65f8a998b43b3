/*
 * Success listener for a count query. It lets the command check the response, then delivers the
 * "count" field as an Integer.
 */
package unnamed;

import org.json.JSONObject;

import com.android.volley.Response;

import as.leap.exception.CloudException;

class CountCallback implements Response.Listener<JSONObject> {
  final CountTask task;

  CountCallback(CountTask task) {
    this.task = task;
  }

  @Override
  public void onResponse(JSONObject response) {
    handleResponse(response);
  }

  public void handleResponse(JSONObject response) {
    try {
      task.context.processResponse(response);
      // Reads the raw response rather than the command's result, and optInt gives 0 when "count"
      // is absent.
      task.deliverResult(task.callback, response.optInt("count"), null, task.context);
    } catch (CloudException e) {
      task.deliverResult(task.callback, null, e, task.context);
    }
  }
}
