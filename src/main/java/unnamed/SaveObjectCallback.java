/*
 * Success listener for a save. Once the command processes the response, it reports success with
 * null data, and nothing in the reply is applied to the object.
 */
package unnamed;

import org.json.JSONObject;

import com.android.volley.Response;

import as.leap.exception.CloudException;

class SaveObjectCallback implements Response.Listener<JSONObject> {
  final SaveObjectTask task;

  SaveObjectCallback(SaveObjectTask task) {
    this.task = task;
  }

  @Override
  public void onResponse(JSONObject response) {
    handleResponse(response);
  }

  public void handleResponse(JSONObject response) {
    try {
      task.context.processResponse(response);
      task.deliverResult(task.callback, null, null, task.context);
    } catch (CloudException e) {
      task.deliverResult(task.callback, null, e, task.context);
    }
  }
}
