/*
 * Holds one object of a remote class: its fields in insertion order, the keys changed since the
 * server last answered, and the server-assigned objectId, createdAt and updatedAt. Local edits go
 * through put and remove, which also maintain the changed-key set. toJson sends only changed keys,
 * while encodeForSave and getJson write every field plus the three server values to the disk
 * cache. parseFromServer reads either form back, and merge and loadJson then clear the changed
 * keys. A subclass found through the static registry is created by its class name, so it must be
 * registered before objects of that class are built from server data.
 */
package app.leap;

import android.text.TextUtils;

import as.leap.exception.ErrorFactory;
import as.leap.utils.CommonUtils;
import as.leap.utils.FileFactory;
import as.leap.utils.ValidationUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Encoder;
import unnamed.JsonDecoder;
import unnamed.JsonEncodable;
import unnamed.JsonEncoder;
import unnamed.PointerEncoder;

/**
 * An object of a remote class: its fields, the keys changed since the last server answer, and
 * the server's objectId, createdAt and updatedAt. The server and the disk cache use one JSON form:
 * the fields encoded by JsonEncoder beside objectId, createdAt and updatedAt (ISO strings).
 */
public class BaseObject {

    /**
     * Maps a remote class name to its registered subclass. A ConcurrentHashMap refuses null keys,
     * so a subclass without a RemoteClass annotation cannot be registered.
     */
    private static final Map<String, Class<? extends BaseObject>> subclasses = new ConcurrentHashMap<>();
    /**
     * These three keys belong to the server and can be neither put nor read through get.
     */
    private static final List<String> reservedKeys = Arrays.asList("objectId", "createdAt", "updatedAt");

    private String className;
    private String objectId;
    private Date createdAt;
    private Date updatedAt;
    private boolean offline;
    private boolean marked;
    private final Map<String, Object> data = new LinkedHashMap<>();
    /**
     * Keeps keys in the order they were first changed. A key put twice is listed once, and toJson
     * sends its latest value.
     */
    private final Set<String> dirtyKeys = new LinkedHashSet<>();

    public BaseObject() {
        // Subclasses get their class name from RemoteClass. A plain BaseObject has a null name
        // until create sets it.
        RemoteClass remoteClass = getClass().getAnnotation(RemoteClass.class);
        className = remoteClass != null ? remoteClass.className() : null;
    }

    static void initialize() {
        subclasses.clear();
    }

    public static void registerSubclass(Class<? extends BaseObject> cls) {
        // Builds a throwaway instance only to read the class name its annotation gives.
        subclasses.put(newInstance(cls).getClassName(), cls);
    }

    /**
     * An object of the registered subclass, or a plain object of that remote class.
     */
    public static BaseObject create(String className) {
        Class<? extends BaseObject> cls = subclasses.get(className);
        if (cls != null) {
            // A registered name yields the subclass, so typed getters and overridden hooks apply.
            return newInstance(cls);
        }
        BaseObject object = new BaseObject();
        object.className = className;
        return object;
    }

    public static <T extends BaseObject> T createWithoutData(Class<T> cls) {
        return newInstance(cls);
    }

    static <T extends BaseObject> T newInstance(Class<T> cls) {
        try {
            // Needs an accessible no-argument constructor. Otherwise the reflective failure is
            // rethrown unchecked with the class name.
            return cls.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Cannot create " + cls.getName(), e);
        }
    }

    public String getClassName() {
        return className;
    }

    public String getObjectId() {
        return objectId;
    }

    public Date getCreatedDate() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public boolean isNew() {
        return isUnsaved();
    }

    boolean isUnsaved() {
        // A null or empty objectId both count as not yet saved on the server.
        return TextUtils.isEmpty(objectId);
    }

    public void put(String key, Object value) {
        ValidationUtils.requireNonEmpty(key, "Key");
        // Reserved keys fail isFieldAllowed, so put("objectId", x) throws here, before data or
        // dirtyKeys change.
        if (isProtectedKey(key) || !isFieldAllowed(key)) {
            throw new IllegalArgumentException("Key " + key + " cannot be set on " + getClassName());
        }
        data.put(key, value);
        dirtyKeys.add(key);
    }

    public Object get(String key) {
        return getAttribute(key);
    }

    public Object getAttribute(String key) {
        // isLocal is true here, so reserved keys are refused on read too. get("createdAt") throws;
        // use getCreatedDate instead.
        return readAttribute(key, isLocal());
    }

    /**
     * With checkAllowed, a key that this class does not allow is refused.
     */
    Object readAttribute(String key, boolean checkAllowed) {
        if (checkAllowed && !isFieldAllowed(key)) {
            throw new IllegalArgumentException("Key " + key + " is not a field of " + getClassName());
        }
        return data.get(key);
    }

    public String getString(String key) {
        // Skips the allowed-field check. A value of any other type, such as an Integer, gives null
        // rather than throwing.
        Object value = data.get(key);
        return value instanceof String ? (String) value : null;
    }

    public boolean has(String key) {
        return containsKey(key);
    }

    public boolean containsKey(String key) {
        return data.containsKey(key);
    }

    /**
     * Drops the field here and from the pending changes.
     */
    public void remove(String key) {
        data.remove(key);
        // Also dropped from the changed keys, so the next toJson no longer carries this field at
        // all.
        dirtyKeys.remove(key);
    }

    void clearOperation(String key) {
        dirtyKeys.remove(key);
    }

    boolean isDirty(boolean considerChildren) {
        // Only local changed keys decide. considerChildren has no effect here.
        return !dirtyKeys.isEmpty();
    }

    boolean isProtectedKey(String key) {
        return false;
    }

    List<String> getProtectedKeys() {
        return Collections.emptyList();
    }

    boolean isReservedKey(String key) {
        return reservedKeys.contains(key);
    }

    List<String> getReservedKeys() {
        return reservedKeys;
    }

    boolean isFieldAllowed(String key) {
        return !isReservedKey(key);
    }

    List<String> getFieldNames() {
        return Collections.emptyList();
    }

    boolean isLocal() {
        return true;
    }

    boolean allowsMultiple() {
        return true;
    }

    boolean canSaveWithoutId() {
        return true;
    }

    public void checkSaveable() {
        // Only subclasses that return false from canSaveWithoutId can fail here, and only while
        // objectId is empty.
        if (!canSaveWithoutId() && isUnsaved()) {
            throw ErrorFactory.unsavedObjectError();
        }
    }

    /**
     * Brings derived fields up to date; then there is something to save when the object is new or
     * has changes the server has not seen.
     */
    public void refreshState() {
        prepareForSave();
        // prepareForSave runs first so that the onSave hook can still change fields before
        // dirtiness is measured.
        offline = isNew() || isDirty(true);
    }

    public boolean isOffline() {
        return offline;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void prepareForSave() {
        onSave();
    }

    void onSave() {
    }

    void onClear() {
        data.clear();
        dirtyKeys.clear();
    }

    public Relation<BaseObject> getRelation(String key) {
        return new Relation<>(this, key);
    }

    /**
     * The save payload: the changed fields.
     */
    public JSONObject toJson(Encoder encoder) {
        JSONObject json = new JSONObject();
        try {
            // Only changed keys are sent. An object with no pending changes gives {}.
            for (String key : dirtyKeys) {
                json.put(key, JsonEncoder.encodeValue(data.get(key), encoder));
            }
        } catch (JSONException e) {
            throw ErrorFactory.encodeError(getClassName(), e);
        }
        return json;
    }

    /**
     * The full form kept on disk.
     */
    JSONObject encodeForSave(Encoder encoder) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                json.put(entry.getKey(), JsonEncoder.encodeValue(entry.getValue(), encoder));
            }
            // putOpt skips null values, so an unsaved object has no objectId, createdAt or
            // updatedAt entries at all.
            json.putOpt("objectId", objectId);
            json.putOpt("createdAt", createdAt != null ? CommonUtils.formatDate(createdAt) : null);
            json.putOpt("updatedAt", updatedAt != null ? CommonUtils.formatDate(updatedAt) : null);
        } catch (JSONException e) {
            throw ErrorFactory.encodeError(getClassName(), e);
        }
        return json;
    }

    /**
     * Writes the full form to the named file of the local cache and returns it.
     */
    JSONObject getJson(String name) {
        JSONObject json = encodeForSave(PointerEncoder.getInstance());
        // Writes with PointerEncoder into the local cache folder, overwriting any earlier file of
        // that name.
        FileFactory.fromParent(LeapSdk.openLocalCache(), name).writeJson(json);
        return json;
    }

    void saveToDisk(String name) {
        getJson(name);
    }

    /**
     * Reads objectId, createdAt and updatedAt; every other key becomes a field, decoded when
     * encoded is set.
     */
    void parseFromServer(JSONObject jsonObject, boolean encoded) {
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.opt(key);
            if ("objectId".equals(key)) {
                // A cast, so a non-string objectId in the answer throws ClassCastException.
                objectId = (String) value;
            } else if ("createdAt".equals(key)) {
                // String.valueOf turns a JSON null into the text "null". parseDate rejects that as
                // malformed and yields null.
                createdAt = CommonUtils.parseDate(String.valueOf(value));
            } else if ("updatedAt".equals(key)) {
                updatedAt = CommonUtils.parseDate(String.valueOf(value));
            } else {
                Object decoded = encoded ? JsonDecoder.decode(value) : value;
                // a field operation applies to the value that the field holds
                data.put(key, decoded instanceof JsonEncodable
                        ? ((JsonEncodable) decoded).decode(data.get(key), this, key) : decoded);
            }
        }
        // An answer with only createdAt, as after a create, gives both dates the same value.
        if (createdAt != null && updatedAt == null) {
            updatedAt = createdAt;
        }
    }

    /**
     * Applies the server's answer; the server has then seen every change.
     */
    void merge(JSONObject serverResult) {
        // Parses a copy produced by round-tripping through text, so the caller's JSON is not
        // handed to the decoder.
        parseFromServer(copy(serverResult), true);
        // Cleared after parsing, so a key changed locally but absent from the answer keeps its
        // value yet is no longer sent.
        dirtyKeys.clear();
    }

    void loadFromJson(JSONObject json) {
        merge(json);
    }

    public void updateFromJson(JSONObject json) {
        loadFromJson(json);
    }

    /**
     * Reads the full form back from disk.
     */
    void loadJson(JSONObject json) {
        // Same steps as merge. The disk form from encodeForSave carries the server fields and
        // every field, so the object is rebuilt as saved.
        parseFromServer(copy(json), true);
        dirtyKeys.clear();
    }

    void restore(JSONObject json) {
        loadJson(json);
    }

    void handleLogInResult(JSONObject json) {
        merge(json);
    }

    private static JSONObject copy(JSONObject json) {
        try {
            // The text of an existing JSONObject always parses back, so the failure is reported as
            // impossible.
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            throw ErrorFactory.impossibleJsonError(e);
        }
    }

    @Override
    public String toString() {
        // Fields print in their insertion order, for example Post[abc]{title=Hi}.
        return getClassName() + "[" + objectId + "]" + data;
    }
}
