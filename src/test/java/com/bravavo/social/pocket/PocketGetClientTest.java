/*
 * Feeds hand-built Pocket "get" responses to PocketGetClient.parseItems and checks the PocketItem
 * list it returns. It also checks the side effect of storing the response's "since" value, as a
 * string, under "pocket_request_time_since" in the "pocket_instapaper_config" preferences. Items
 * arrive as an object keyed by item id rather than as an array, and images are nested the same
 * way, keyed by image id.
 */
package com.bravavo.social.pocket;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PocketGetClientTest {

    @Test
    public void savedItemsAreParsedAndTheSyncTimeIsKept() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The item has no "status" field, yet status 1 is expected. The top-level status is also
        // 1, so this case alone does not show which value the parser used; the second test
        // separates them.
        JSONObject response = new JSONObject("{\"status\":1,\"complete\":1,\"since\":\"1700000000\",\"list\":{"
                + "\"229279689\":{\"item_id\":\"229279689\",\"resolved_url\":\"http://example.com/a\","
                + "\"resolved_title\":\"A\",\"favorite\":\"1\",\"time_added\":\"1699999999\","
                + "\"images\":{\"1\":{\"image_id\":\"1\",\"src\":\"http://example.com/a.png\"}}}}}");

        ArrayList<PocketItem> items = PocketGetClient.parseItems(context, response);

        assertEquals(1, items.size());
        PocketItem item = items.get(0);
        assertEquals("229279689", item.getItemId());
        assertEquals("http://example.com/a", item.getResolvedUrl());
        assertEquals("1", item.getFavorite());
        assertEquals(1, item.getStatus());
        assertEquals("1700000000", context.getSharedPreferences("pocket_instapaper_config", Context.MODE_PRIVATE)
                .getString("pocket_request_time_since", null));
    }

    @Test
    public void eachItemKeepsItsOwnStatus() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Ids 1 to 3 carry statuses 0 to 2, so each item's expected status is its id minus one.
        JSONObject response = new JSONObject("{\"status\":1,\"complete\":1,\"since\":\"1700000000\",\"list\":{"
                + "\"1\":{\"item_id\":\"1\",\"resolved_url\":\"http://example.com/unread\",\"status\":\"0\"},"
                + "\"2\":{\"item_id\":\"2\",\"resolved_url\":\"http://example.com/archived\",\"status\":\"1\"},"
                + "\"3\":{\"item_id\":\"3\",\"resolved_url\":\"http://example.com/deleted\",\"status\":\"2\"}}}");

        ArrayList<PocketItem> items = PocketGetClient.parseItems(context, response);

        assertEquals(3, items.size());
        // Items are matched through their own ids, so the test does not depend on the order in
        // which the parser walks the JSON object. The URL is the assertion message, which names
        // the failing item.
        for (PocketItem item : items) {
            // unread 0, archived 1, deleted 2
            assertEquals(item.getResolvedUrl(), Integer.parseInt(item.getItemId()) - 1, item.getStatus());
        }
    }
}
