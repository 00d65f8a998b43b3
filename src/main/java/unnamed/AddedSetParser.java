/*
 * Turns an operation's "objects" JSON array into a set change that holds the decoded values as
 * additions, with duplicates collapsed by the HashSet.
 */
package unnamed;

import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

final class AddedSetParser implements OperationParser {
  @Override
  public JsonEncodable parse(JSONObject json, JsonDecoder parser) {
    List<Object> objects = (List<Object>) JsonDecoder.decode((Object) json.optJSONArray("objects"));
    return new SetChangeOperation<>(new HashSet<>(objects), null);
  }
}
