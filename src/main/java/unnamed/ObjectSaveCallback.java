package unnamed;

import org.json.JSONObject;

import com.android.volley.Response;

import app.leap.Encryptor;
import as.leap.exception.CloudException;

/**
 * Handles a save response, decrypting any returned master key before applying it.
 */
class ObjectSaveCallback implements Response.Listener<JSONObject> {
  final ObjectSaveTask task;

  ObjectSaveCallback(ObjectSaveTask task) {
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

      // The key is decrypted in the result before handleSaveResult reads it, so the object gets
      // the plain value.
      if (result.has("masterKey")) {
        try {
          String newMasterKey = result.getString("masterKey");
          newMasterKey = Encryptor.INSTANCE.decrypt(newMasterKey, task.object.getType());

          result.put("masterKey", newMasterKey);
        } catch (Exception e) {
          // Any decrypt or JSON failure becomes a CloudException and is reported as a failed save.
          throw new CloudException(e);
        }
      }

      task.object.handleSaveResult(task.context.getResult());
      task.deliverResult(task.callback, task.object, null, task.context);
    } catch (CloudException e) {
      task.deliverResult(task.callback, null, e, task.context);
    }
  }
}
