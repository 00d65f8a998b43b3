/*
 * Robolectric tests of how BaseObject tracks local changes. Only fields put since the last server
 * state appear in toJson. Server replies may carry operations, which are decoded and applied.
 * Server-managed fields reject manual writes.
 */
package app.leap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.PointerEncoder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseObjectTest {

    @Test
    public void onlyChangesAreSentAndTheServerAnswerClearsThem() throws Exception {
        BaseObject object = BaseObject.create("Filter");
        object.updateFromJson(new JSONObject("{\"objectId\":\"o1\",\"language\":\"de\",\"count\":1}"));
        object.put("url", "http://list");
        object.put("count", 1);

        // The server state holds objectId, language and count, and the puts touch url and count.
        // So the payload has two keys and leaves out language, even though count keeps its value
        // of 1.
        JSONObject payload = object.toJson(PointerEncoder.getInstance());
        assertEquals(2, payload.length());
        assertFalse(payload.has("language"));

        object.updateFromJson(new JSONObject("{\"count\":{\"__op\":\"Increment\",\"amount\":2}}"));
        // The reply applies an Increment of 2 to count, which was 1, giving 1 + 2 = 3. After
        // refreshState, toJson has nothing left to send.
        assertEquals(3L, ((Number) object.get("count")).longValue());
        object.refreshState();
        assertFalse(object.isOffline());
        assertEquals(0, object.toJson(PointerEncoder.getInstance()).length());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aServerFieldCannotBeSetByHand() {
        BaseObject.create("Filter").put("objectId", "x");
    }

    @Test
    public void arrayOperationsApplyInOrder() throws Exception {
        BaseObject object = BaseObject.create("Filter");
        object.updateFromJson(new JSONObject("{\"tags\":[\"a\"]}"));
        // Starting from [a], AddUnique [a,b] adds only b, giving [a,b]; Remove [a] then leaves
        // [b].
        object.updateFromJson(new JSONObject("{\"tags\":{\"__op\":\"AddUnique\",\"objects\":[\"a\",\"b\"]}}"));
        object.updateFromJson(new JSONObject("{\"tags\":{\"__op\":\"Remove\",\"objects\":[\"a\"]}}"));
        assertTrue(object.get("tags") instanceof List);
        assertEquals(Collections.singletonList("b"), object.get("tags"));
    }
}
