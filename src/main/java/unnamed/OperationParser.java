/*
 * Contract for turning one operation's JSON object into an encodable value.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

interface OperationParser {

    JsonEncodable parse(JSONObject object, JsonDecoder decoder) throws JSONException;
}
