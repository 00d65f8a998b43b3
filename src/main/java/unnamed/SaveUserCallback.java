/*
 * Handles the reply to the user save that comes before an object save. It merges the result into
 * the user, then starts the object save through the task.
 */
package unnamed;

import org.json.JSONObject;

import com.android.volley.Response;

import app.leap.User;
import as.leap.exception.CloudException;

class SaveUserCallback implements Response.Listener<JSONObject> {
  final SaveObjectTask task;
  final Command context;
  final User user;

  SaveUserCallback(SaveObjectTask task,
                   Command context, User user) {
    this.task = task;
    this.context = context;
    this.user = user;
  }

  @Override
  public void onResponse(JSONObject response) {
    handleResponse(response);
  }

  public void handleResponse(JSONObject response) {
    try {
      context.processResponse(response);
      user.merge(context.getResult());
      task.saveObject();
    } catch (CloudException e) {
      // A failed user save ends the chain: the object is never sent, and the error goes to the
      // task's Handler with the task's own command.
      task.deliverResult(task.callback, null, e, task.context);
    }
  }
}
