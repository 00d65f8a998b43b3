/*
 * Fluent builder for a query-string search clause that renders to nested JSON.
 */
package com.bravavo.zcloud;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ESQueryStringQueryBuilder extends AbstractESQueryBuilder {
    private final String queryText;
    private String defaultFieldName;
    private List<String> fieldNames;

    public ESQueryStringQueryBuilder(String queryText) {
        this.queryText = queryText;
    }

    public ESQueryStringQueryBuilder defaultField(String defaultField) {
        this.defaultFieldName = defaultField;
        return this;
    }

    /**
     * Creates the field list on first use; duplicates are kept in call order.
     */
    public ESQueryStringQueryBuilder field(String field) {
        if (this.fieldNames == null) {
            this.fieldNames = new ArrayList<>();
        }

        this.fieldNames.add(field);
        return this;
    }

    /**
     * The result has the shape {"query_string":{...}}. For example,
     * queryString("a").defaultField("d").field("x").field("y") gives
     * {"query_string":{"query":"a","default_field":"d","fields":["x","y"]}}. Because org.json's
     * put with a null value removes the key, a null query text leaves out "query". A "fields"
     * array is written only when at least one field was added.
     */
    @Override
    protected JSONObject toJson() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("query", this.queryText);
        if (this.defaultFieldName != null) {
            jo.put("default_field", this.defaultFieldName);
        }

        if (this.fieldNames != null && this.fieldNames.size() > 0) {
            JSONArray ja = new JSONArray();
            Iterator<String> iterator = this.fieldNames.iterator();

            while (iterator.hasNext()) {
                String name = iterator.next();
                ja.put(name);
            }

            jo.put("fields", ja);
        }

        JSONObject queryStringObject = new JSONObject();
        queryStringObject.put("query_string", jo);
        return queryStringObject;
    }
}
