/*
 * Contract for values that merge, expose a raw value, encode through an Encoder and decode for a
 * given object and key.
 */
package unnamed;

import org.json.JSONException;

import app.leap.BaseObject;

public interface JsonEncodable {
    JsonEncodable merge(JsonEncodable obj);
    Object getValue();
    Object encode(Encoder encoder) throws JSONException;
    Object decode(Object decodedValue, BaseObject obj, String key);
}
