/*
 * Returns the shared IdentityOperation instance whatever the JSON contains; the decoder is unused.
 */
package unnamed;

import org.json.JSONObject;

final class IdentityOperationParser implements OperationParser {
    @Override
    public JsonEncodable parse(JSONObject object, JsonDecoder decoder) {
        return IdentityOperation.getInstance();
    }
}
