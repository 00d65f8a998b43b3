/*
 * Wraps an operation's "objects" value in a RawObjectsOperation as it is, without decoding it.
 */
package unnamed;

import org.json.JSONObject;

final class RawObjectsParser implements OperationParser {
  @Override
  public JsonEncodable parse(JSONObject json, JsonDecoder parser) {
    return new RawObjectsOperation(json.opt("objects"));
  }
}
