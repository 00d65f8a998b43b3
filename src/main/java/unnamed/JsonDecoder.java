/*
 * Recursive static decoder from org.json values into plain Java values. Arrays are handled before
 * the null check, and each element is decoded again. JSON objects are tested for __op, then
 * __type, and otherwise become a map whose values are decoded again.
 */
package unnamed;

import android.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.leap.BaseObject;
import app.leap.GeoPoint;
import app.leap.LeapFile;
import as.leap.utils.CommonUtils;

/**
 * The inverse of JsonEncoder: typed JSON ("__type" Date, Bytes, Pointer, File, GeoPoint) back to
 * its value, "__op" to a field operation, other objects to maps and arrays to lists.
 */
public final class JsonDecoder {

    private JsonDecoder() {
    }

    public static Object decode(Object object) {
        if (object instanceof JSONArray) {
            JSONArray array = (JSONArray) object;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(decode(array.opt(i)));
            }
            return list;
        }
        // JSONObject.NULL, whether at the top level or inside an array or map, becomes Java null.
        if (object == null || object == JSONObject.NULL) {
            return null;
        }
        // Strings, numbers and booleans are returned unchanged.
        if (!(object instanceof JSONObject)) {
            return object;
        }
        JSONObject json = (JSONObject) object;
        // __op wins over __type, so an object with both is read as an operation.
        if (json.has("__op")) {
            return Operations.decode(json);
        }
        String type = json.optString("__type", null);
        if ("Date".equals(type)) {
            return CommonUtils.parseDate(json.optString("iso"));
        } else if ("Bytes".equals(type)) {
            return Base64.decode(json.optString("base64"), Base64.DEFAULT);
        } else if ("Pointer".equals(type)) {
            // Only the objectId is copied into the new object; any other fields sent with the
            // pointer are dropped.
            BaseObject pointer = BaseObject.create(json.optString("className"));
            JSONObject id = new JSONObject();
            try {
                id.put("objectId", json.optString("objectId"));
            } catch (org.json.JSONException e) {
                throw new RuntimeException(e);
            }
            pointer.updateFromJson(id);
            return pointer;
        } else if ("File".equals(type)) {
            return new LeapFile(json.optString("name", null), json.optString("url", null));
        } else if ("GeoPoint".equals(type)) {
            // Missing coordinates come back from optDouble as NaN.
            return new GeoPoint(json.optDouble("latitude"), json.optDouble("longitude"));
        }
        // {"a":[1,null]} gives a map with a mapped to [1, null]; the JSON key order is not kept by
        // HashMap.
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, decode(json.opt(key)));
        }
        return map;
    }
}
