/*
 * Success listener for a mark request. Once the command accepts the response, it flags the task's
 * object as marked and reports success with null data.
 */
package unnamed;

import org.json.JSONObject;

import com.android.volley.Response;

import as.leap.exception.CloudException;

class ObjectMarkCallback implements Response.Listener<JSONObject> {
  final ObjectMarkTask task;

  ObjectMarkCallback(ObjectMarkTask task) {
    this.task = task;
  }

  @Override
  public void onResponse(JSONObject response) {
    handleResponse(response);
  }

  public void handleResponse(JSONObject response) {
    try {
      task.context.processResponse(response);
      // The object may be null, and the request then succeeds without flagging anything.
      if (task.object != null) {
        task.object.setMarked(true);
      }
      task.deliverResult(task.callback, null, null, task.context);
    } catch (CloudException e) {
      task.deliverResult(task.callback, null, e, task.context);
    }
  }
}
