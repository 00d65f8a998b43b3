/*
 * Array field operation holding a private copy of the objects to add. Subclasses override getName,
 * apply and withObjects, so merge, encode and decode work for each variant.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

import app.leap.BaseObject;

/**
 * Appends objects to an array field ("Add"). Its kin add only new objects or remove objects.
 */
class ObjectsOperation implements JsonEncodable {

    final List<Object> objects;

    @SuppressWarnings("unchecked")
    ObjectsOperation(Object objects) {
        // A List is taken as it is, and anything else goes through JsonDecoder, so a JSONArray
        // becomes a list; any value that decodes to no list leaves the operation empty.
        Object list = objects instanceof List ? objects : JsonDecoder.decode(objects);
        this.objects = list instanceof List ? new ArrayList<>((List<Object>) list) : new ArrayList<>();
    }

    String getName() {
        return "Add";
    }

    /**
     * The array after this operation, given the one before.
     */
    List<Object> apply(List<Object> old) {
        // The old list is copied, never changed, and duplicates are kept.
        List<Object> result = new ArrayList<>(old);
        result.addAll(objects);
        return result;
    }

    @Override
    public JsonEncodable merge(JsonEncodable previous) {
        if (previous == null) {
            return this;
        } else if (previous.getClass() == getClass()) {
            List<Object> all = new ArrayList<>(((ObjectsOperation) previous).objects);
            all.addAll(objects);
            return withObjects(all);
        }
        throw Operations.mergeError(this, previous);
    }

    ObjectsOperation withObjects(List<Object> all) {
        return new ObjectsOperation(all);
    }

    @Override
    public Object getValue() {
        return Collections.unmodifiableList(objects);
    }

    @Override
    public Object encode(Encoder encoder) throws JSONException {
        return Operations.encode(getName(), "objects", JsonEncoder.encodeValue(objects, encoder));
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object decode(Object decodedValue, BaseObject obj, String key) {
        // An unset field is treated as an empty array.
        if (decodedValue == null) {
            return apply(new ArrayList<>());
        } else if (decodedValue instanceof Collection) {
            return apply(new ArrayList<>((Collection<Object>) decodedValue));
        }
        throw new IllegalArgumentException("Operation is invalid after previous operation: " + key);
    }
}
