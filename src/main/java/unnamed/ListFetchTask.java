/*
 * Queries a class by name and turns each returned JSON object into a BaseObject of that class,
 * filled from its JSON, for the Handler.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

import app.leap.BaseObject;
import as.leap.callback.Handler;
import as.leap.exception.ErrorFactory;
import as.leap.exception.CloudException;

class ListFetchTask<T extends BaseObject> extends BaseRequest {

  Command context;
  Handler<List<T>> callback;
  private String className;

  ListFetchTask(String className, Command context, Handler<List<T>> callback) {
    this.className = className;
    this.context = context;
    this.callback = callback;
  }

  List<T> parseObjects(JSONArray jsonResults) throws CloudException {
    if (jsonResults == null) {
      throw ErrorFactory.notFoundError();
    }
    List<T> results = new ArrayList<T>();
    int size = jsonResults.length();
    for (int i = 0; i < size; i++) {
      try {
        // A null or non-object element throws JSONException, which fails the whole list.
        JSONObject json = jsonResults.getJSONObject(i);
        // Each element gets a fresh object created from the class name, and the cast to T is
        // unchecked, so className must match the Handler's element type.
        BaseObject temp = BaseObject.create(className);
        temp.updateFromJson(json);
        results.add((T) temp);
      } catch (JSONException e) {
        throw ErrorFactory.impossibleJsonError(e);
      }
    }
    return results;
  }

  public void execute() {
    Response.Listener<JSONObject> listener = new ListFetchCallback(this);
    super.sendJson(context, listener, callback);
  }

}
