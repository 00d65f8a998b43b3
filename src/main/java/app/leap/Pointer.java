/*
 * Serializes a link from a target object to one of its keys, as {"key": key, "object": encoded
 * target}.
 */
package app.leap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Encoder;

public class Pointer {

    private BaseObject target;
    private String key;

    public Relation<BaseObject> getTargetQuery() {
        return target.getRelation(key);
    }

    public JSONObject toJson(Encoder encoder) {
        JSONObject object = new JSONObject();
        try {
            object.put("key", key);
            object.put("object", encoder.encode(target));
        } catch (JSONException e) {
            // JSONException is rethrown unchecked, so callers of toJson need no checked-exception
            // handling.
            throw new RuntimeException(e);
        }
        return object;
    }
}
