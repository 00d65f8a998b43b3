/*
 * Stateless delete operation shared as one instance. merge returns it without looking at previous,
 * and decode yields null whatever the field held, so the field ends up cleared.
 */
package unnamed;

import org.json.JSONException;

import app.leap.BaseObject;

/**
 * Deletes the field ("Delete"); it replaces whatever came before.
 */
final class IdentityOperation implements JsonEncodable {

    private static final IdentityOperation INSTANCE = new IdentityOperation();

    static IdentityOperation getInstance() {
        return INSTANCE;
    }

    @Override
    public JsonEncodable merge(JsonEncodable previous) {
        return this;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public Object encode(Encoder encoder) throws JSONException {
        // The Delete JSON carries no extra key or value.
        return Operations.encode("Delete", null, null);
    }

    @Override
    public Object decode(Object decodedValue, BaseObject obj, String key) {
        return null;
    }
}
