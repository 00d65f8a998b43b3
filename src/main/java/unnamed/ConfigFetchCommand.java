/*
 * Builds a config-fetch request from the app id, the installation id and an optional key list,
 * then runs a ConfigFetchTask for query commands. The constructor always uses the QUERY type, so
 * execute and getUrl take their query branch. The response sets error when ValidationUtils finds
 * one and result otherwise, and checkResponse receives both.
 */
package unnamed;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.leap.Installation;
import app.leap.LeapSdk;
import as.leap.callback.Handler;
import as.leap.exception.ErrorFactory;
import as.leap.exception.CloudException;
import as.leap.utils.CommonUtils;
import as.leap.utils.ValidationUtils;

public class ConfigFetchCommand extends Command {

    /**
     * Config keys to fetch; sent only when not empty.
     */
    private Collection<String> keys;

    public ConfigFetchCommand() {
        super(CommandType.QUERY);
    }

    @Override
    String getName() {
        JSONObject json = new JSONObject();

        try {
            String appId = LeapSdk.getApplicationId();
            json.put("appId", appId);
        } catch (JSONException e) {
            // Each JSON failure is rethrown as an encode error that names the field being written.
            throw ErrorFactory.encodeError("appId", e);
        }

        String installId = Installation.getCurrentId();
        try {
            json.put("installId", installId);
        } catch (JSONException e) {
            throw ErrorFactory.encodeError("installId", e);
        }

        // A null or empty collection omits "keys" entirely rather than sending an empty array.
        if (keys != null && keys.size() > 0) {
            try {
                json.put("keys", new JSONArray(keys));
            } catch (JSONException e) {
                throw ErrorFactory.encodeError("keys", e);
            }
        }

        return CommonUtils.toStringOrNull(json);
    }

    @Override
    public void execute(Handler handler) {
        if (isQuery()) {
            ConfigFetchTask task = new ConfigFetchTask(this, handler);
            task.execute();
        }
    }

    @Override
    void processResponse(JSONObject jsonObject) throws CloudException {
        error = ValidationUtils.parseError(jsonObject);
        if (error == null) {
            result = jsonObject;
        }

        // Runs on both paths. On error, result keeps whatever value it had before.
        checkResponse(result, error);
    }

    @Override
    String getUrl() {
        // The query type adds "keys", giving the getOsVersion() prefix followed by
        // "cconfigs/keys". Any other type would stop at "cconfigs/".
        String url = getOsVersion() + "cconfigs/";
        if (isQuery()) {
            url = url + "keys";
        }
        return url;
    }

    @Override
    int getHttpMethod() {
        return 1;
    }

}
