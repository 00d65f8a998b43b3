/*
 * Builds and runs a class query for one Query object. The constructor rejects a missing query or a
 * class name without a registered name. getName turns the query into the request body, with the
 * "where" clause sent as a string and "count" added for count commands. execute runs a CountTask
 * for counts or a ListFetchTask for plain queries. Every request is posted to the class's query
 * path.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.leap.BaseObject;
import app.leap.Query;
import as.leap.callback.Handler;
import as.leap.exception.ErrorFactory;
import as.leap.exception.CloudException;
import as.leap.utils.CommonUtils;
import as.leap.utils.ValidationUtils;

public class QueryCommand<T extends BaseObject> extends Command {

    private Query<T> query;

    public QueryCommand(CommandType type, Query<T> query) {
        super(type);
        this.query = query;
        validateQuery();
    }

    void validateQuery() {
        // Fails in the constructor before any request is built.
        ValidationUtils.requireNonEmpty(query, "Query");
        if (TextUtils.isEmpty(query.getClassName())) {
            throw ErrorFactory.unregisteredClassError();
        }
    }

    @Override
    String getName() {
        try {
            // This mutates the caller's Query. For example, a count with limit -1 is sent with
            // limit 0 and count 1.
            if (isCount() && query.getLimit() == -1) {
                query.setLimit(0);
            }
            JSONObject json = query.buildJson();
            JSONObject where = json.optJSONObject("where");
            if (where != null) {
                // The nested where object is replaced by its JSON text, so the body carries it as
                // a string value.
                json.put("where", where.toString());
            }
            if (isCount()) {
                try {
                    json.put("count", 1);
                } catch (JSONException e) {
                    throw ErrorFactory.encodeError("count", e);
                }
            }
            return CommonUtils.toStringOrNull(json);
        } catch (JSONException e) {
            throw ErrorFactory.encodeError("query", e);
        }
    }

    @Override
    public void execute(Handler handler) {
        // Count is tested first. A command that is neither count nor query starts no task.
        if (isCount()) {
            CountTask task = new CountTask(this, handler);
            task.execute();
        } else if (isQuery()) {
            ListFetchTask<T> task = new ListFetchTask<>(query.getClassName(), this, handler);
            task.execute();
        }
    }

    @Override
    void processResponse(JSONObject jsonObject) throws CloudException {
        error = ValidationUtils.parseError(jsonObject);
        if (error == null) {
            result = jsonObject;
        }
        checkResponse(result, error);
    }

    @Override
    String getUrl() {
        // For example, a class named Post gives the getOsVersion() prefix plus
        // "classes/Post/query".
        return getOsVersion() + "classes/" + query.getClassName() + "/query";
    }

    @Override
    int getHttpMethod() {
        return 1;
    }
}
