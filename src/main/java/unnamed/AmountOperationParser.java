/*
 * Builds an AmountOperation from the object's "amount" value cast to Number, ignoring the decoder.
 */
package unnamed;

import org.json.JSONObject;

final class AmountOperationParser implements OperationParser {
    @Override
    public JsonEncodable parse(JSONObject object, JsonDecoder decoder) {
        return new AmountOperation((Number) object.opt("amount"));
    }
}
