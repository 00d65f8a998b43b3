/*
 * Success listener for a fetch. After the command checks the response, it updates the task's
 * existing object in place from the raw response and delivers that same instance.
 */
package unnamed;

import org.json.JSONObject;

import com.android.volley.Response;

import as.leap.exception.CloudException;

class ObjectFetchCallback implements Response.Listener<JSONObject> {
  final ObjectFetchTask task;

  ObjectFetchCallback(ObjectFetchTask task) {
    this.task = task;
  }

  @Override
  public void onResponse(JSONObject response) {
    handleResponse(response);
  }

  public void handleResponse(JSONObject response) {
    try {
      task.context.processResponse(response);
      task.object.updateFromJson(response);
      task.deliverResult(task.callback, task.object, null, task.context);
    } catch (CloudException e) {
      task.deliverResult(task.callback, null, e, task.context);
    }
  }
}
