/*
 * Base for query builders that render themselves as one JSON object.
 */
package com.bravavo.zcloud;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractESQueryBuilder {
    protected abstract JSONObject toJson() throws JSONException;
}
