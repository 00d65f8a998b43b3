/*
 * Builds QueryCommands from app.leap queries and parses getName() as the JSON request body. An OR
 * query sends "where" as a JSON string rather than a nested object, sends no "limit", and targets
 * the /2.0/classes/Filter/query URL. A count query asks for limit 0 with count 1. Query.or refuses
 * to combine queries on different classes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.leap.BaseObject;
import app.leap.Query;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QueryCommandTest {

    /**
     * A query on class "Filter" where "language" equals the given name.
     */
    private static Query<BaseObject> language(String name) {
        return Query.<BaseObject>getQuery("Filter").whereEqualTo("language", name);
    }

    @Test
    public void orQueryIsSentWithTheWhereAsAString() throws Exception {
        QueryCommand<BaseObject> command = new QueryCommand<>(CommandType.QUERY,
                Query.or(Arrays.asList(language("de"), language("fr"))));

        // getName() is parsed as JSON, so here it carries the request body.
        JSONObject body = new JSONObject(command.getName());
        // "where" holds a string, so it is parsed a second time to reach the $or array.
        JSONObject where = new JSONObject(body.getString("where"));
        // Index 1 is the second query given to or, "fr", so the list order is kept.
        assertEquals("fr", where.getJSONArray("$or").getJSONObject(1).getString("language"));
        assertFalse(body.has("limit"));
        assertEquals("https://api.service.example/2.0/classes/Filter/query", command.getUrl());
    }

    @Test
    public void countQueryAsksForNoRowsAndTheCount() throws Exception {
        JSONObject body = new JSONObject(new QueryCommand<>(CommandType.COUNT, language("de")).getName());

        assertEquals(0, body.getInt("limit"));
        assertEquals(1, body.getInt("count"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void orOfQueriesOnTwoClassesIsRefused() {
        // "FilterCN" differs from "Filter", so IllegalArgumentException is expected.
        Query.or(Arrays.asList(language("de"), Query.<BaseObject>getQuery("FilterCN")));
    }
}
