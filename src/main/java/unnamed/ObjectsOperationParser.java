/*
 * Wraps the raw "objects" value, which is null when absent, in an ObjectsOperation.
 */
package unnamed;

import org.json.JSONObject;

final class ObjectsOperationParser implements OperationParser {
    @Override
    public JsonEncodable parse(JSONObject object, JsonDecoder decoder) {
        return new ObjectsOperation(object.opt("objects"));
    }
}
