/*
 * Implements "Remove": apply copies the old list and drops every element equal to one of the
 * stored objects, leaving the input unchanged, and withObjects rebuilds the operation around a new
 * object list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes objects from an array field ("Remove").
 */
final class RawObjectsOperation extends ObjectsOperation {

    RawObjectsOperation(Object objects) {
        super(objects);
    }

    @Override
    String getName() {
        return "Remove";
    }

    @Override
    List<Object> apply(List<Object> old) {
        List<Object> result = new ArrayList<>(old);
        result.removeAll(objects);
        return result;
    }

    @Override
    ObjectsOperation withObjects(List<Object> all) {
        return new RawObjectsOperation(all);
    }
}
