/*
 * Encodes a saved object as a pointer JSON object that holds __type Pointer, its class name and
 * its object id. A new object has no id yet, so it encodes to an empty JSON object.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import app.leap.BaseObject;
import as.leap.exception.ErrorFactory;

public class PointerEncoder  implements Encoder {

  PointerEncoder() {

  }

  private static final PointerEncoder INSTANCE = new PointerEncoder();

  public static PointerEncoder getInstance() {
    return INSTANCE;
  }

  @Override
  public JSONObject encode(BaseObject object) {
    JSONObject json = new JSONObject();
    try {
      if(!object.isNew()) {
        json.put("__type", "Pointer");
        json.put("className", object.getClassName());
        json.put("objectId", object.getObjectId());
      }
      return json;
    } catch (JSONException e) {
      // A failure while building the JSON surfaces as an encode error labelled Related Object.
      throw ErrorFactory.encodeError("Related Object", e);
    }
  }
}
