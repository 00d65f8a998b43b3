package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

interface OperationParser {

    /**
     * Builds one operation from its JSON form; the decoder argument may go unused.
     */
    Operation parse(JSONObject object, Decoder decoder) throws JSONException;
}
