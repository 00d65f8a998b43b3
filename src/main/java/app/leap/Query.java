/*
 * Builds the request body for a query on one remote class. whereEqualTo adds equality constraints
 * to one shared where object, or joins several queries' constraints under "$or", and buildJson
 * snapshots the result with the limit.
 */
package app.leap;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import as.leap.exception.ErrorFactory;
import unnamed.JsonEncoder;
import unnamed.PointerEncoder;

/**
 * A query on one remote class, sent as {"where": {key: value, ... or "$or": [where, ...]},
 * "limit": n}; a limit of -1 is not sent.
 */
public class Query<T extends BaseObject> {

    private final String className;
    /**
     * Holds key-to-encoded-value constraints, and also "$or" when built by or.
     */
    private final JSONObject where = new JSONObject();
    /**
     * -1 means no limit. buildJson leaves out any negative value.
     */
    private int limit = -1;

    Query(String className) {
        this.className = className;
    }

    public static <T extends BaseObject> Query<T> getQuery(String className) {
        return new Query<>(className);
    }

    /**
     * Matches what any of the queries matches; all of them must be on one class.
     */
    public static <T extends BaseObject> Query<T> or(List<Query<T>> queries) {
        if (queries.isEmpty()) {
            throw new IllegalArgumentException("Can't take an or of an empty list of queries");
        }
        // The result takes the first query's class. Every other query must match it or an
        // exception is thrown.
        Query<T> result = new Query<>(queries.get(0).getClassName());
        JSONArray wheres = new JSONArray();
        for (Query<T> query : queries) {
            if (!result.getClassName().equals(query.getClassName())) {
                throw new IllegalArgumentException("All of the queries in an or query must be on the same class");
            }
            // Puts each query's where object itself into the array, not a copy. For two Post
            // queries on a=1 and b=2 the result is {"$or":[{"a":1},{"b":2}]}.
            wheres.put(query.where);
        }
        try {
            result.where.put("$or", wheres);
        } catch (JSONException e) {
            throw ErrorFactory.encodeError("query", e);
        }
        return result;
    }

    public Query<T> whereEqualTo(String key, Object value) {
        // Encodes pointers to objects with PointerEncoder. A second call with the same key
        // replaces the earlier value.
        try {
            where.put(key, JsonEncoder.encodeValue(value, PointerEncoder.getInstance()));
        } catch (JSONException e) {
            throw ErrorFactory.encodeError("query", e);
        }
        return this;
    }

    public String getClassName() {
        return className;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public JSONObject buildJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (where.length() > 0) {
            // Copies where through text, so later whereEqualTo calls do not change a body already
            // built. An empty where is left out.
            json.put("where", new JSONObject(where.toString()));
        }
        // A limit of 0 is still sent. Only negative limits mean none.
        if (limit >= 0) {
            json.put("limit", limit);
        }
        return json;
    }
}
