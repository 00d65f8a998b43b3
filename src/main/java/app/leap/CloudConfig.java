/*
 * Keeps the app's cloud config parameters: the constructor turns a JSON array of
 * name/default-value entries into a concurrent map of decoded values. saveToCache encodes that
 * map, writes it to the "currentConfig" file in the local cache and makes the config the static
 * current one. clearCache and clearCurrent drop the file and the in-memory copy separately, so a
 * caller resetting both must call both.
 */
package app.leap;

import as.leap.exception.ErrorFactory;
import as.leap.utils.FileFactory;
import as.leap.utils.StorageFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonDecoder;
import unnamed.JsonEncoder;
import unnamed.PointerEncoder;

public class CloudConfig {

    private final Map<String, Object> params;
    private static CloudConfig current;

    /**
     * Each array element must have "name" and "defaultValue"; a missing key raises JSONException,
     * which is rethrown through ErrorFactory. If two elements share a name, the later one
     * overwrites the earlier.
     */
    public CloudConfig(JSONArray configs) {
        Map<String, Object> confs = new ConcurrentHashMap<>();
        int size = configs.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject ob = configs.getJSONObject(i);
                confs.put(ob.getString("name"), decodeParam(ob.get("defaultValue")));
            } catch (JSONException e) {
                throw ErrorFactory.impossibleJsonError(e);
            }
        }
        this.params = confs;
    }

    private Object decodeParam(Object value) {
        return JsonDecoder.decode(value);
    }

    /**
     * Synchronized on the class, as are clearCache and clearCurrent, so a write and a delete of
     * the same file do not interleave. The returned object is the one written, shaped as
     * {"params": {...encoded map...}}.
     */
    public synchronized static JSONObject saveToCache(CloudConfig config) {
        StorageFile storageFile = LeapSdk.openLocalCache();
        JSONObject jsonObject = new JSONObject();
        JSONObject params = (JSONObject) JsonEncoder.encodeValue(config.params, PointerEncoder.getInstance());
        try {
            jsonObject.put("params", params);
        } catch (JSONException e) {
            throw ErrorFactory.impossibleJsonError(e);
        }
        FileFactory.fromParent(storageFile, "currentConfig")
                .writeJson(jsonObject);
        current = config;
        return jsonObject;
    }

    /**
     * Deletes only the file; the in-memory current config stays until clearCurrent runs.
     */
    synchronized static void clearCache() {
        StorageFile storageFile = FileFactory.fromParent(LeapSdk.openLocalCache(), "currentConfig");
        storageFile.delete();
    }

    synchronized static void clearCurrent() {
        current = null;
    }

    @Override
    public String toString() {
        return "LASCloudConfig[" + params.toString() + "]";
    }
}
