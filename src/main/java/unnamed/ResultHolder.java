/*
 * Pairs a value with an optional error, where success means only that no error is set, whatever
 * the value holds.
 */
package unnamed;

public class ResultHolder {

    private Object value;
    private JsonEncodable error;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setError(JsonEncodable error) {
        this.error = error;
    }

    public JsonEncodable getError() {
        return error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

} // class ResultHolder
