/*
 * Converts SDK and Java values into JSON-ready forms. encodeValue dispatches on the runtime type
 * and recurses through maps, lists, JSONObjects and JSONArrays, so nested values get the same
 * treatment. BaseObject encoding is left to the supplied Encoder. Dates, bytes, files and geo
 * points become JSONObjects tagged with a "__type" field. Unknown types raise
 * IllegalArgumentException, and JSONExceptions are rethrown through ErrorFactory.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.leap.BaseObject;
import app.leap.EncodableObject;
import app.leap.GeoPoint;
import app.leap.Holder;
import app.leap.LeapFile;
import app.leap.LeapSdk;
import app.leap.Pointer;
import app.leap.Wrapper;
import as.leap.exception.ErrorFactory;
import as.leap.utils.CommonUtils;

public final class JsonEncoder {

    /**
     * The first matching instanceof branch wins, so a value that is both a Map and an
     * EncodableObject is encoded as a Map. null becomes JSONObject.NULL and is checked before
     * isSupportedType. For example, a List holding a Date and null encodes to
     * [{"__type":"Date","iso":...}, JSONObject.NULL].
     */
    public static Object encodeValue(Object object, Encoder encoder) {
        try {
            Object endValue;
            if (object instanceof BaseObject) {
                endValue = encoder.encode((BaseObject) object);
            } else if (object instanceof Wrapper) {
                endValue = ((Wrapper) object).unwrap();
            } else if (object instanceof Date) {
                endValue = encodeDate((Date) object);
            } else if (object instanceof byte[]) {
                endValue = encodeBytes((byte[]) object);
            } else if (object instanceof LeapFile) {
                endValue = encodeFile((LeapFile) object);
            } else if (object instanceof GeoPoint) {
                endValue = encodeGeoPoint((GeoPoint) object);
            } else if (object instanceof Holder) {
                endValue = ((Holder) object).getValue();
            } else if (object instanceof Map<?, ?>) {
                Map<?, ?> map = (Map<?, ?>) object;
                JSONObject json = new JSONObject();
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    // Keys are cast to String, so a non-string key raises ClassCastException,
                    // which the JSONException catch does not intercept.
                    String key = (String) entry.getKey();
                    json.put(key, encodeValue(entry.getValue(), encoder));
                }
                endValue = json;
            } else if (object instanceof JSONObject) {
                // Builds a new JSONObject and only reads the input, so the caller's JSON is left
                // unchanged.
                JSONObject newJson = new JSONObject();
                JSONObject json = (JSONObject) object;
                Iterator<String> it = json.keys();
                while(it.hasNext()) {
                    String key = it.next();
                    newJson.put(key, encodeValue(json.opt(key), encoder));
                }
                endValue = newJson;
            } else if (object instanceof List<?>) {
                List<?> list = (List<?>) object;
                JSONArray array = new JSONArray();
                for (Object val : list) {
                    array.put(encodeValue(val, encoder));
                }
                endValue = array;
            } else if (object instanceof JSONArray) {
                JSONArray array = new JSONArray();
                JSONArray list = (JSONArray)object;
                for (int i = 0; i < list.length(); i++) {
                    array.put(encodeValue(list.opt(i), encoder));
                }
                endValue = array;
            } else if (object instanceof EncodableObject) {
                EncodableObject encodable = (EncodableObject) object;
                endValue = encodable.encode(encoder);
            } else if (object instanceof JsonEncodable) {
                JsonEncodable encodable = (JsonEncodable) object;
                endValue = encodable.encode(encoder);
            } else if (object instanceof Pointer) {
                endValue = ((Pointer) object).toJson(encoder);
            } else if (object == null) {
                endValue = JSONObject.NULL;
            } else if (LeapSdk.isSupportedType(object)) {
                endValue = object;
            } else {
                throw new IllegalArgumentException("invalid type for LASObject: " + object.getClass().toString());
            }

            return endValue;
        } catch (JSONException ex) {
            throw ErrorFactory.encodeError("data", ex);
        }
    }

    /**
     * Encodes each element through encodeValue; the array follows the set's iteration order.
     */
    public static JSONArray encodeSet(Set<BaseObject> objects, Encoder encoder) {
        JSONArray array = new JSONArray();
        for(BaseObject object : objects) {
            array.put(encodeValue(object, encoder));
        }

        return array;
    }

    /**
     * A file without a URL raises IllegalStateException. A JSONException from put propagates to
     * the caller; encodeValue wraps it through ErrorFactory.
     */
    public static JSONObject encodeFile(LeapFile file) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("__type", "File");
        String name = file.getName();
        json.put("name", name);
        String url = file.getUrl();

        if (TextUtils.isEmpty(url)) {
            throw new IllegalStateException("Unable to encode an unsaved LASFile.");
        }
        json.put("url", url);

        return json;
    }

    public static JSONObject encodeGeoPoint(GeoPoint geo) {
        JSONObject json = new JSONObject();
        try {
            json.put("__type", "GeoPoint");
            json.put("latitude", geo.getLatitude());
            json.put("longitude", geo.getLongitude());

            return json;
        } catch (JSONException ex) {
            throw ErrorFactory.encodeError("GeoPoint", ex);
        }
    }

    /**
     * The iso string comes from CommonUtils.formatDate. A JSONException here is wrapped in a plain
     * RuntimeException, whereas the other encoders use ErrorFactory.
     */
    public static JSONObject encodeDate(Date date) {
        JSONObject json = new JSONObject();
        String iso = CommonUtils.formatDate(date);
        try {
            json.put("__type", "Date");
            json.put("iso", iso);
        } catch (JSONException ex) {
            // This should not happen
            throw new RuntimeException(ex);
        }
        return json;
    }

    public static JSONObject encodeBytes(byte[] bytes) {
        JSONObject json = new JSONObject();
        try {
            json.put("__type", "Bytes");
            // Flag 0 is Base64.DEFAULT, whose output wraps lines at 76 characters and ends with a
            // newline.
            json.put("base64", Base64.encodeToString(bytes, 0));
            return json;
        } catch (JSONException ex) {
            throw ErrorFactory.encodeError("Bytes", ex);
        }
    }

}
