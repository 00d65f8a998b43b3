package app.leap;

import org.json.JSONException;

import unnamed.Encoder;

/**
 * A value that encodes itself.
 */
public interface EncodableObject {
    /**
     * Failures surface as JSONException to whoever calls encode.
     */
    Object encode(Encoder encoder) throws JSONException;
}
