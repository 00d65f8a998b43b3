/*
 * Sends the config request through BaseRequest.sendJson and turns the answer into a CloudConfig
 * for the callback. execute only starts the request.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.Response;

import app.leap.CloudConfig;
import as.leap.callback.Handler;
import as.leap.exception.CloudException;

/**
 * Fetches the config entries ({"results": [{name, defaultValue}, ...]}) and reports them as a
 * CloudConfig.
 */
class ConfigFetchTask extends BaseRequest {

  final Command context;
  final Handler<CloudConfig> callback;

  ConfigFetchTask(Command context, Handler<CloudConfig> callback) {
    this.context = context;
    this.callback = callback;
  }

  public void execute() {
    Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        try {
          // processResponse must run first, since getResult reads what it stores; if it throws a
          // CloudException, the callback gets that error instead of a config.
          context.processResponse(response);
          // A missing results array yields an empty CloudConfig.
          JSONArray results = context.getResult().optJSONArray("results");
          deliverResult(callback, new CloudConfig(results != null ? results : new JSONArray()), null, context);
        } catch (CloudException e) {
          deliverResult(callback, null, e, context);
        }
      }
    };
    sendJson(context, listener, callback);
  }
}
