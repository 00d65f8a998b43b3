/*
 * Saves an object. When the object's current flag is unset and the current user is anonymous, the
 * user is saved first, and SaveUserCallback then resumes with saveObject. prepareForSave runs just
 * before the object's own command is sent.
 */
package unnamed;

import org.json.JSONObject;

import com.android.volley.Response;

import app.leap.BaseObject;
import app.leap.User;
import as.leap.callback.Handler;

class SaveObjectTask<T extends BaseObject> extends BaseRequest {

  private BaseObject object;

  Command context;
  Handler<T> callback;

  SaveObjectTask(BaseObject object, Command context, Handler<T> callback) {
    this.object = object;
    this.context = context;
    this.callback = callback;
  }

  private void prepareObject() {
    if (object != null) {
      object.prepareForSave();
    }
  }

  final void saveObject() {
    prepareObject();
    Response.Listener<JSONObject> listener = new SaveObjectCallback(this);
    super.sendJson(context, listener, callback);
  }

  private void saveCurrentUser() {
    final User user = User.getCurrentUser();
    // Only an anonymous current user is saved first; in every other case the object is saved
    // directly.
    if (user != null && user.isAnonymous()) {
      UserCommand userCommand = new UserCommand(CommandType.SAVE, user);
      Response.Listener<JSONObject> listener = new SaveUserCallback(this, userCommand, user);
      sendJson(userCommand, listener, callback);
    } else {
      saveObject();
    }
  }

  public void execute() {
    // object must be a User here, or the cast throws ClassCastException.
    if(((User)object).isCurrentSet()) {
      saveObject();
    } else {
      saveCurrentUser();
    }

  }
}
