/*
 * Keeps the signed-in passport record: a model object that holds a session token and a new-account
 * flag outside its ordinary fields, plus one static current instance mirrored to a local cache
 * file named "currentPassport". Server replies pass through parseFromServer, which pulls out the
 * token and flag before the base class parses the rest. Login replies pass through
 * handleLogInResult, which makes this instance current and then merges. Merging a current instance
 * rewrites the cache file, and logOut clears the current instance and deletes that file.
 */
package app.leap;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import as.leap.exception.ErrorFactory;
import as.leap.utils.Decoder;
import as.leap.utils.FileFactory;
import as.leap.utils.StorageFile;
import unnamed.Encoder;

@RemoteClass(className = "_Passport")
public class Passport extends ModelObject {

    /**
     * Keys that ordinary field writes must not touch; isProtectedKey combines these with the base
     * class's own set.
     */
    private static final List<String> protectedKeys = new ArrayList<String>(Arrays.asList(
            "sessionToken", "password", "isNew"));

    private String sessionToken;
    private boolean isNew;

    /**
     * Set false after login, load and save; isDirty reports true if this or the base object's
     * state is dirty.
     */
    private boolean dirty;

    private String objectId;
    private String encodedObjectId;

    /**
     * Only one instance should have this set: handleLogInResult and saveCurrent clear or replace
     * the previous holder while holding the class lock.
     */
    private boolean current = false;

    private static Passport currentPassport;

    @Override
    List<String> getProtectedKeys() {
        return protectedKeys;
    }

    @Override
    public String getType() {
        // Decoded lazily and cached.
        if (objectId == null && encodedObjectId != null) {
            objectId = Decoder.decode(encodedObjectId);
            return objectId;
        }
        return objectId;
    }

    @Override
    void merge(JSONObject jsonObject) {
        super.merge(jsonObject);
        if (isCurrent()) {
            saveCurrent();
        }
    }

    @Override
    void parseFromServer(JSONObject jsonObject, boolean encoded) {
        // Each special key is read into its field and removed from the caller's JSON, so the base
        // parser never stores it as a normal field.
        if (jsonObject.has("sessionToken")) {
            try {
                sessionToken = jsonObject.getString("sessionToken");
                jsonObject.remove("sessionToken");
            } catch (JSONException e) {
                throw ErrorFactory.impossibleJsonError(e);
            }
        }

        if (jsonObject.has("isNew")) {
            try {
                isNew = jsonObject.getBoolean("isNew");
                jsonObject.remove("isNew");
            } catch (JSONException e) {
                throw ErrorFactory.impossibleJsonError(e);
            }
        }
        super.parseFromServer(jsonObject, encoded);
    }

    @Override
    void fromJson(JSONObject json) {
        super.loadJson(json);
        // A record restored from JSON is treated as new and clean, and it is persisted at once as
        // the current passport.
        isNew = true;
        dirty = false;
        saveCurrent();
    }

    @Override
    JSONObject encodeForSave(Encoder encoder) {
        JSONObject obj = super.encodeForSave(encoder);
        try {
            // The token is sent only when it is non-null and non-empty.
            if (!TextUtils.isEmpty(sessionToken)) {
                obj.put("sessionToken", sessionToken);
            }
            return obj;
        } catch (JSONException e) {
            throw new RuntimeException("could not encode value for key: sessionToken");
        }
    }

    @Override
    void handleLogInResult(JSONObject json) {
        // Only the demotion of the old current instance is locked; the assignments below run
        // outside the lock.
        synchronized (Passport.class) {
            if (currentPassport != null && currentPassport != this) {
                currentPassport.current = false;
            }
        }
        current = true;
        currentPassport = this;
        // Because current is already true, merge calls saveCurrent, so the merged state is written
        // to disk before dirty is cleared.
        merge(json);
        dirty = false;
        clearOperation("username");
    }

    @Override
    boolean isDirty(boolean considerChildren) {
        return dirty || super.isDirty(considerChildren);
    }

    @Override
    boolean isProtectedKey(String key) {
        return getProtectedKeys().contains(key) || super.isProtectedKey(key);
    }

    synchronized static void logOut() {
        LeapSdk.ensureInitialized();
        if (currentPassport != null) {
            currentPassport.current = false;
            currentPassport.sessionToken = null;
        }
        currentPassport = null;
        StorageFile f = FileFactory.fromParent(LeapSdk.openLocalCache(), "currentPassport");
        f.delete();
    }

    boolean isCurrent() {
        return this.current;
    }

    void saveCurrent() {
        synchronized (Passport.class) {
            dirty = false;
            if (isUnsaved()) {
                throw new IllegalArgumentException(
                        "Cannot save a LASPassport until it has been signed up. Call signUp first.");
            }
            // When this is not yet current, logOut first clears the previous current instance and
            // deletes its file; the lock is reentrant, so the nested synchronized call does not
            // block.
            if (!isCurrent()) {
                logOut();
            }
            this.current = true;
            currentPassport = this;
            saveToDisk("currentPassport");
        }
    }

    static void clearCurrent(){
        currentPassport = null;
    }

}
