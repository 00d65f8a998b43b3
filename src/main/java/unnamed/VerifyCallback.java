/*
 * Success listener for a verify request that reports success only when the response has a success
 * field set to true.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

import as.leap.exception.CloudException;
import as.leap.exception.UndefinedException;

class VerifyCallback implements Response.Listener<JSONObject> {
  final VerifyTask task;

  VerifyCallback(VerifyTask task) {
    this.task = task;
  }

  @Override
  public void onResponse(JSONObject response) {
    handleResponse(response);
  }

  public void handleResponse(JSONObject response) {
    try {
      task.context.processResponse(response);
      // A missing or false field throws UndefinedException, and a success value that is not a
      // boolean raises JSONException, which is wrapped in a CloudException.
      if (response.has("success") && response.getBoolean("success")) {
        task.deliverResult(task.callback, null, null, task.context);
      } else {
        throw new UndefinedException();
      }
    } catch (CloudException e) {
      task.deliverResult(task.callback, null, e, task.context);
    } catch (JSONException e) {
      task.deliverResult(task.callback, null, new CloudException(e), task.context);
    }

  }
}
