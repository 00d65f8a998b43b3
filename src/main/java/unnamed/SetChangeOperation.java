/*
 * Holds pending additions to and removals from a relation as two sets and folds consecutive
 * changes together. merge composes this change on top of the previous one. encode emits one
 * operation object, or a Batch of both when both sets are non-empty. decode ignores the server
 * value and returns the object's relation for the key. The constructor copies the given members
 * into its own sets.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

import app.leap.BaseObject;

/**
 * Adds objects to and removes objects from a relation ("AddRelation", "RemoveRelation", or a
 * "Batch" of both).
 */
final class SetChangeOperation<T> implements JsonEncodable {

    private final Set<T> added = new HashSet<>();
    private final Set<T> removed = new HashSet<>();

    SetChangeOperation(Set<T> added, Set<T> removed) {
        if (added != null) {
            this.added.addAll(added);
        }
        if (removed != null) {
            this.removed.addAll(removed);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public JsonEncodable merge(JsonEncodable previous) {
        // With no previous change, or an IdentityOperation before it, this change stands as it is.
        if (previous == null || previous instanceof IdentityOperation) {
            return this;
        } else if (previous instanceof SetChangeOperation) {
            // Later changes win: an object added before but removed now leaves the added set, and
            // vice versa. Example: before added {a,b}, now removed {b} and added {c}, gives added
            // {a,c} and removed {b}.
            SetChangeOperation<T> before = (SetChangeOperation<T>) previous;
            Set<T> allAdded = new HashSet<>(before.added);
            allAdded.removeAll(removed);
            allAdded.addAll(added);
            Set<T> allRemoved = new HashSet<>(before.removed);
            allRemoved.removeAll(added);
            allRemoved.addAll(removed);
            return new SetChangeOperation<>(allAdded, allRemoved);
        }
        throw Operations.mergeError(this, previous);
    }

    @Override
    public Object getValue() {
        return added;
    }

    @Override
    public Object encode(Encoder encoder) throws JSONException {
        Object adds = added.isEmpty() ? null
                : Operations.encode("AddRelation", "objects", JsonEncoder.encodeValue(new ArrayList<>(added), encoder));
        Object removes = removed.isEmpty() ? null
                : Operations.encode("RemoveRelation", "objects", JsonEncoder.encodeValue(new ArrayList<>(removed), encoder));
        if (adds != null && removes != null) {
            return Operations.encode("Batch", "ops", new JSONArray().put(adds).put(removes));
        }
        // When both sets are empty, this returns null.
        return adds != null ? adds : removes;
    }

    @Override
    public Object decode(Object decodedValue, BaseObject obj, String key) {
        return obj.getRelation(key);
    }
}
