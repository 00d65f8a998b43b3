/*
 * Maps each operation name in the "__op" field to a parser and decodes a whole operation object
 * through it. encode builds the same envelope in reverse, with at most one payload key. mergeError
 * forms the exception that operations throw when they cannot be combined with the one before them.
 * The registry is filled once in a static initializer and is only read afterwards.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import as.leap.exception.ErrorFactory;

/**
 * Decodes a field operation {"__op": name, ...} with the parser registered for its name.
 */
final class Operations {

    /**
     * Keyed by the exact "__op" string, so lookups are case-sensitive and an unregistered name
     * yields null.
     */
    private static final Map<String, OperationParser> parsers = new HashMap<>();

    static {
        parsers.put("Batch", new ChainOperationParser());
        parsers.put("Delete", new IdentityOperationParser());
        parsers.put("Increment", new AmountOperationParser());
        parsers.put("Add", new ObjectsOperationParser());
        parsers.put("AddUnique", new ObjectsResultParser());
        parsers.put("Remove", new RawObjectsParser());
        parsers.put("AddRelation", new AddedSetParser());
        parsers.put("RemoveRelation", new RemovedSetParser());
    }

    private Operations() {
    }

    static JsonEncodable decode(JSONObject json) {
        String op = json.optString("__op");
        OperationParser parser = parsers.get(op);
        if (parser == null) {
            throw new IllegalArgumentException("Unable to decode operation of type " + op);
        }
        try {
            // The parser gets null as its second argument and works only from the JSON object. A
            // JSONException is rethrown as the factory's unchecked error, so callers need not
            // declare it.
            return parser.parse(json, null);
        } catch (JSONException e) {
            throw ErrorFactory.impossibleJsonError(e);
        }
    }

    static JSONObject encode(String op, String key, Object value) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("__op", op);
        // A null key leaves only the "__op" entry, and value is then ignored.
        if (key != null) {
            json.put(key, value);
        }
        return json;
    }

    static IllegalArgumentException mergeError(JsonEncodable operation, JsonEncodable previous) {
        return new IllegalArgumentException("Operation " + operation.getClass().getSimpleName()
                + " cannot follow " + previous.getClass().getSimpleName());
    }
}
