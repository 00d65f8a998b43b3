/*
 * Parses an operation by decoding its "objects" value into a DecodedObjectsOperation.
 */
package unnamed;

import org.json.JSONObject;

final class ObjectsResultParser implements OperationParser {
  @Override
  public JsonEncodable parse(JSONObject json, JsonDecoder parser) {
    return new DecodedObjectsOperation(JsonDecoder.decode(json.opt("objects")));
  }
}
