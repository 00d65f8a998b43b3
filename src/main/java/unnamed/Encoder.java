/*
 * Contract for converting a BaseObject into its JSON representation.
 */
package unnamed;

import org.json.JSONObject;

import app.leap.BaseObject;

public interface Encoder {
  JSONObject encode(BaseObject object);
}
