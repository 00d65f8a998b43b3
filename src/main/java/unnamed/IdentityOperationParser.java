package unnamed;

import org.json.JSONObject;

final class IdentityOperationParser implements OperationParser {
    @Override
    public Operation parse(JSONObject object, Decoder decoder) {
        // Ignores the JSON and always returns the shared identity instance.
        return IdentityOperation.getInstance();
    }
}
