package app.leap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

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
    public void encodedObjectDecodesToTheSameValues() throws Exception {
        BaseObject target = BaseObject.create("Filter");
        target.updateFromJson(new JSONObject("{\"objectId\":\"f1\"}"));
        BaseObject object = BaseObject.create("Filter");
        Date date = new Date(1425196800123L);
        object.put("date", date);
        object.put("bytes", new byte[]{1, 2, 3});
        object.put("place", new GeoPoint(1.5, -2.5));
        object.put("list", Arrays.asList("a", 2));
        object.put("map", Collections.singletonMap("k", "v"));
        object.put("target", target);
        object.updateFromJson(new JSONObject("{\"objectId\":\"o1\",\"createdAt\":\"2015-03-01T08:00:00.000Z\"}"));

        BaseObject copy = BaseObject.create("Filter");
        copy.loadJson(object.encodeForSave(PointerEncoder.getInstance()));

        assertEquals("o1", copy.getObjectId());
        assertEquals(object.getCreatedDate(), copy.getUpdatedAt());
        assertEquals(date, copy.get("date"));
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) copy.get("bytes"));
        assertEquals(-2.5, ((GeoPoint) copy.get("place")).getLongitude(), 0);
        assertEquals(Arrays.asList("a", 2), copy.get("list"));
        assertEquals("v", ((Map<?, ?>) copy.get("map")).get("k"));
        BaseObject pointer = (BaseObject) copy.get("target");
        assertEquals("Filter", pointer.getClassName());
        assertEquals("f1", pointer.getObjectId());
    }

    @Test
    public void onlyChangesAreSentAndTheServerAnswerClearsThem() throws Exception {
        BaseObject object = BaseObject.create("Filter");
        object.updateFromJson(new JSONObject("{\"objectId\":\"o1\",\"language\":\"de\",\"count\":1}"));
        object.put("url", "http://list");
        object.put("count", 1);

        JSONObject payload = object.toJson(PointerEncoder.getInstance());
        assertEquals(2, payload.length());
        assertFalse(payload.has("language"));

        object.updateFromJson(new JSONObject("{\"count\":{\"__op\":\"Increment\",\"amount\":2}}"));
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
        object.updateFromJson(new JSONObject("{\"tags\":{\"__op\":\"AddUnique\",\"objects\":[\"a\",\"b\"]}}"));
        object.updateFromJson(new JSONObject("{\"tags\":{\"__op\":\"Remove\",\"objects\":[\"a\"]}}"));
        assertTrue(object.get("tags") instanceof List);
        assertEquals(Collections.singletonList("b"), object.get("tags"));
    }
}
