// Stand-in for the Microsoft Live SDK (not served by any registry): the JSON result of a finished REST call.
package com.microsoft.live;

import org.json.JSONObject;

public class LiveOperation {
    private final JSONObject result;

    LiveOperation(JSONObject result) {
        this.result = result;
    }

    public JSONObject getResult() {
        return result;
    }
}
