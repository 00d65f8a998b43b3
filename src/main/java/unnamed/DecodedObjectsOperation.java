/*
 * Add-unique field operation that reuses ObjectsOperation's storage, merging and encoding,
 * changing only the name and how the array is built.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Appends the objects that an array field does not hold yet ("AddUnique").
 */
final class DecodedObjectsOperation extends ObjectsOperation {

    DecodedObjectsOperation(Object objects) {
        super(objects);
    }

    @Override
    String getName() {
        return "AddUnique";
    }

    @Override
    List<Object> apply(List<Object> old) {
        List<Object> result = new ArrayList<>(old);
        for (Object object : objects) {
            // contains uses equals; duplicates already in old stay, and new repeats are added
            // once: old [a, b] with [b, c, c] gives [a, b, c].
            if (!result.contains(object)) {
                result.add(object);
            }
        }
        return result;
    }

    @Override
    ObjectsOperation withObjects(List<Object> all) {
        return new DecodedObjectsOperation(all);
    }
}
