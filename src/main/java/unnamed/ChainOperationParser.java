/*
 * Folds the "ops" array into one operation by decoding each element in order.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ChainOperationParser implements OperationParser {
    @Override
    public JsonEncodable parse(JSONObject object, JsonDecoder decoder) throws JSONException {
        JsonEncodable current = null;
        JSONArray ops = object.getJSONArray("ops");
        for (int i = 0; i < ops.length(); i++) {
            JsonEncodable next = Operations.decode(ops.getJSONObject(i));
            // Each newly decoded operation merges with the result so far, which is null for the
            // first element.
            current = next.merge(current);
        }
        return current;
    }
}
