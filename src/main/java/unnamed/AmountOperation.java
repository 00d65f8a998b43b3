/*
 * Increment field operation: consecutive increments merge into one summed increment, and decoding
 * adds the amount to the field's current number.
 */
package unnamed;

import org.json.JSONException;

import app.leap.BaseObject;

/**
 * Adds an amount to a number field ("Increment").
 */
final class AmountOperation implements JsonEncodable {

    private final Number amount;

    AmountOperation(Number amount) {
        this.amount = amount;
    }

    private static Number add(Number a, Number b) {
        // A Double or Float on either side makes the sum a double, e.g. 2 + 1.5 = 3.5; otherwise
        // both become longs, so Integer 2 + Integer 3 gives a Long 5.
        if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
            return a.doubleValue() + b.doubleValue();
        }
        return a.longValue() + b.longValue();
    }

    @Override
    public JsonEncodable merge(JsonEncodable previous) {
        if (previous == null) {
            return this;
        } else if (previous instanceof AmountOperation) {
            return new AmountOperation(add(((AmountOperation) previous).amount, amount));
        }
        // Only another increment or nothing can come before an increment.
        throw Operations.mergeError(this, previous);
    }

    @Override
    public Object getValue() {
        return amount;
    }

    @Override
    public Object encode(Encoder encoder) throws JSONException {
        return Operations.encode("Increment", "amount", amount);
    }

    @Override
    public Object decode(Object decodedValue, BaseObject obj, String key) {
        // An unset field starts from zero, so the result is the amount itself.
        if (decodedValue == null) {
            return amount;
        } else if (decodedValue instanceof Number) {
            return add((Number) decodedValue, amount);
        }
        throw new IllegalArgumentException("You cannot increment a non-number: " + key);
    }
}
