/*
 * Success listener for a list query. After the command processes the response, it reads the
 * "results" array from the command's result, builds typed objects through the task and delivers
 * them.
 */
package unnamed;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.Response;

import as.leap.exception.ErrorFactory;
import as.leap.exception.CloudException;

class ListFetchCallback implements Response.Listener<JSONObject> {
  final ListFetchTask task;

  ListFetchCallback(ListFetchTask task) {
    this.task = task;
  }

  @Override
  public void onResponse(JSONObject response) {
    handleResponse(response);
  }

  public void handleResponse(JSONObject response) {
    try {
      task.context.processResponse(response);
      JSONObject result = task.context.getResult();
      JSONArray jsonResults = result.optJSONArray("results");
      // A missing or empty results array is delivered as a not-found error, never as an empty
      // list.
      if (jsonResults == null || jsonResults.length() == 0) {
        throw ErrorFactory.notFoundError();
      }
      List results = task.parseObjects(jsonResults);
      task.deliverResult(task.callback, results, null, task.context);
    } catch (CloudException e) {
      task.deliverResult(task.callback, null, e, task.context);
    }
  }
}
