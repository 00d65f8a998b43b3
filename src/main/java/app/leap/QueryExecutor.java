/*
 * Runs a query by wrapping it in a QUERY command executed against the handler.
 */
package app.leap;

import as.leap.callback.ListHandler;
import unnamed.CommandType;
import unnamed.QueryCommand;

public final class QueryExecutor {
    public static <T extends BaseObject> void runQuery(Query<T> query, ListHandler<T> handler) {
        new QueryCommand<T>(CommandType.QUERY, query).execute(handler);
    }
}
