/*
 * A string-keyed map of arbitrary values, with no added behaviour.
 */
package app.leap;

import java.util.HashMap;

class ObjectMap extends HashMap<String, Object> {
}
