/*
 * Holds a concurrent map from string keys to sets of objects.
 */
package app.leap;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class KeyedSetMap {

    private Map<String, Set<Object>> entries = new ConcurrentHashMap<>();

    KeyedSetMap() {
    }
}
