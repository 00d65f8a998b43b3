/*
 * Models the app's user account and owns the single current user, which is cached in memory and
 * persisted to a local file named "currentUser". loadCurrent reads that file at most once until
 * resetCurrent or logInWithAuth clears loadAttempted. Server replies pass through parseFromServer,
 * which pulls the token, auth data and account flags into fields, and merge then prunes null auth
 * entries and, for the current user, rewrites the file. Each third-party login is tracked by auth
 * type name in authData and authTypes, with a static registry of providers that logOut and the
 * auth-refresh path deauthenticate or restore.
 */
package app.leap;

import android.text.TextUtils;

import as.leap.exception.ErrorFactory;
import as.leap.external.auth.provider.AuthProvider;
import as.leap.external.auth.provider.AuthType;
import as.leap.utils.Decoder;
import as.leap.utils.FileFactory;
import as.leap.utils.StorageFile;
import as.leap.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Encoder;

@RemoteClass(className = "_User")
public class User extends ModelObject {

    private static final List<String> protectedKeys = new ArrayList<String>(Arrays.asList(
            "sessionToken", "isNew", "password", "passport", "emailVerified", "coin", "masterKey",
            "installationIds"));

    /**
     * Registered providers keyed by auth type name, shared by every User; registering the same
     * name again replaces the earlier provider.
     */
    private static final Map<String, AuthProvider> providers = new HashMap<String, AuthProvider>();

    private String sessionToken;
    private boolean isNew;
    private boolean dirty;
    private boolean isCurrentUser = false;
    private boolean anonymous;
    private String username;
    private String decodedUsername;
    private String passport;
    private long coin;
    private Boolean emailVerified;
    /**
     * Per auth type name, either the provider's data object, an empty object after clearAuthData,
     * or JSONObject.NULL after unlinkAnonymous.
     */
    private JSONObject authData = new JSONObject();
    /**
     * Names of auth types with non-null data in authData; kept in step with authData by
     * parseFromServer, clearAuthData, unlinkAnonymous and removeNullAuthData.
     */
    private Set<String> authTypes = new HashSet<String>();

    private static User currentUser;
    private static boolean isCurrentLoaded;
    /**
     * Set by the first loadCurrent call, so later calls skip the disk read and return whatever is
     * in memory.
     */
    private static boolean loadAttempted = false;

    static void registerProvider(AuthProvider provider) {
        // If a current user already exists, its stored auth data for this type is handed to the
        // new provider right away; getUserOrLoad(false) does not register a module.
        providers.put(provider.getAuthType().getName(), provider);
        if (getUserOrLoad(false) != null)
            getUserOrLoad(false).refreshAuth(provider.getAuthType().getName());
    }

    public static synchronized String getCurrentUserId() {
        User user = getUserOrLoad(false);
        return user != null ? user.getObjectId() : null;
    }

    private void resetProvider(AuthProvider provider) {
        provider.deauthenticate();
    }

    /**
     * Unlike getUserOrLoad(false), this asks loadCurrent to register a module when no cached user
     * is found.
     */
    public static User getCurrentUser() {
        return loadCurrent((Class<User>) null, true);
    }

    static User getUserOrLoad(boolean doRegister) {
        return loadCurrent((Class<User>) null, doRegister);
    }

    public static synchronized String getCurrentSessionToken() {
        return getUserOrLoad(false) != null ? getUserOrLoad(false).getSessionToken() : null;
    }

    @Override
    public void checkSaveable() {
        if (!isAuthenticated()) {
            throw new IllegalStateException(
                    "Cannot save a LASUser that is not authenticated.");
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized static <T extends User> User loadCurrent(Class<T> cls, boolean doRegister) {
        LeapSdk.ensureInitialized();

        // Three paths follow: return the in-memory user, or after an earlier attempt return it as
        // is (registering when isLoaded, whatever doRegister says), or else mark the attempt and
        // read the cache file once.
        if (currentUser != null) {
            return currentUser;
        } else {
            if (loadAttempted) {
                if (isLoaded()) {
                    ModuleRegistry.register(cls);
                }
                return currentUser;
            } else {
                loadAttempted = true;
            }
        }

        StorageFile cacheFile = FileFactory.fromParent(LeapSdk.openLocalCache(), "currentUser");
        if (cacheFile.exists()) {
            JSONObject json = cacheFile.readJson();

            // An empty or unreadable file is treated like a missing file, leaving currentUser
            // null.
            if (json != null && json.length() > 0) {

                // The class argument is null when the caller does not ask for a subclass, and then
                // a plain User is built.
                User user = (cls != null ? createWithoutData(cls) : createWithoutData(User.class));
                user.loadJson(json);
                user.isCurrentUser = true;

                currentUser = user;

            } else {
                if (isLoaded() && doRegister) {
                    ModuleRegistry.register(cls);
                }
            }
        } else {
            if (isLoaded() && doRegister) {
                ModuleRegistry.register(cls);
            }
        }

        return currentUser;
    }

    public synchronized static void logOut() {
        LeapSdk.ensureInitialized();

        if (currentUser != null) {
            // Each linked auth type whose provider is registered is deauthenticated before the
            // user is detached.
            if (currentUser.authTypes.size() > 0) {
                for (String type : currentUser.authTypes) {
                    currentUser.unlinkProvider(type);
                }
            }
            currentUser.isCurrentUser = false;
            currentUser.sessionToken = null;
            currentUser.isNew = false;
        }
        currentUser = null;

        // The cache file is deleted even when no user was in memory, so a later load finds
        // nothing.
        StorageFile cacheFile = FileFactory.fromParent(LeapSdk.openLocalCache(), "currentUser");
        cacheFile.delete();
    }

    static boolean isLoaded() {
        return isCurrentLoaded;
    }

    static void resetCurrent() {
        // Clearing loadAttempted makes the next loadCurrent read the cache file again.
        currentUser = null;
        loadAttempted = false;
    }

    private void unlinkProvider(String type) {
        // Both checks are needed: a type may be linked with no registered provider, or a provider
        // may be registered for a type this user never linked.
        if (providers.containsKey(type) && authTypes.contains(type)) {
            resetProvider(providers.get(type));
        }
    }


    @Override
    public String getType() {
        return username;
    }

    @Override
    public JSONObject toJson(Encoder encoder) {

        JSONObject json = super.toJson(encoder);

        try {
            if (authData.length() > 0) {
                json.put("authData", authData);
            }
        } catch (JSONException e) {
            throw ErrorFactory.encodeError("authData", e);
        }

        // An anonymous entry set to JSONObject.NULL by unlinkAnonymous means the account is
        // leaving anonymous login; the username must then be non-empty and is also sent as the
        // password.
        if (authData.has(AuthType.ANONYMOUS.getName())) {
            try {
                if (authData.get(AuthType.ANONYMOUS.getName()).equals(JSONObject.NULL)) {
                    ValidationUtils.requireNonEmpty(username, "Password", false);
                    json.put("password", username);
                }
            } catch (JSONException e) {
                throw ErrorFactory.encodeError("authData", e);
            }
        }

        return json;
    }

    /**
     * Clear the object's related field of authData.
     */
    void clearAuthData(String type) {
        authTypes.remove(type);
        try {
            // An empty object, not JSONObject.NULL, is stored, so removeNullAuthData keeps the key
            // while authTypes no longer lists it.
            authData.put(type, new JSONObject());
        } catch (JSONException e) {
            throw ErrorFactory.encodeError("authData", e);
        }
        dirty = true;
    }

    @Override
    public void put(String key, Object value) {
        // Setting a username turns an anonymous account into a named one, so the anonymous link is
        // dropped before the value is stored.
        if ("username".equals(key)) {
            unlinkAnonymous();
        }
        super.put(key, value);
    }

    private void unlinkAnonymous() {
        if (ModuleRegistry.isRegistered(this)) {
            authTypes.remove(AuthType.ANONYMOUS.getName());
            try {
                // JSONObject.NULL marks the entry for toJson and for removeNullAuthData after the
                // next merge.
                authData.put(AuthType.ANONYMOUS.getName(), JSONObject.NULL);
            } catch (JSONException e) {
                throw ErrorFactory.encodeError("authData", e);
            }
        }
    }

    private void removeNullAuthData() {
        // Only the current user prunes null entries and deauthenticates their providers; other
        // instances keep the null markers.
        if (isCurrentSet()) {
            Iterator<String> keys = authData.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (authData.isNull(key)) {
                    keys.remove();
                    authTypes.remove(key);
                    if (providers.containsKey(key)) {
                        providers.get(key).deauthenticate();
                    }
                }
            }
        }
    }

    @Override
    public void merge(JSONObject serverResult) {
        super.merge(serverResult);
        // Pruning runs before saving, so the cache file never stores entries that the server has
        // nulled.
        removeNullAuthData();
        if (isCurrentSet()) {
            saveAsCurrent();
        }
    }

    @Override
    void parseFromServer(JSONObject jsonObject, boolean encoded) {
        if (jsonObject.has("sessionToken")) {
            try {
                sessionToken = jsonObject.getString("sessionToken");
                jsonObject.remove("sessionToken");
            } catch (JSONException e) {
                throw ErrorFactory.impossibleJsonError(e);
            }
        }

        if (jsonObject.has("authData")) {
            try {
                JSONObject authData = jsonObject.getJSONObject("authData");
                Iterator<String> iterator = authData.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Incoming entries are merged key by key and overwrite same-named local ones;
                    // a null entry is stored but not listed in authTypes, for example {"a": {...},
                    // "b": null} lists only "a".
                    this.authData.put(key, authData.get(key));
                    if (!authData.isNull(key)) {
                        authTypes.add(key);
                    }
                }
                // Every special key is removed from the caller's JSON after it is read, so the
                // base parser sees only ordinary fields.
                jsonObject.remove("authData");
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

        if (jsonObject.has("passport")) {
            try {
                passport = jsonObject.getString("passport");
                jsonObject.remove("passport");
            } catch (JSONException e) {
                throw ErrorFactory.impossibleJsonError(e);
            }
        }

        if (jsonObject.has("coin")) {
            try {
                coin = jsonObject.getLong("coin");
                jsonObject.remove("coin");
            } catch (JSONException e) {
                throw ErrorFactory.impossibleJsonError(e);
            }
        }

        if (jsonObject.has("emailVerified")) {
            try {
                emailVerified = jsonObject.getBoolean("emailVerified");
                jsonObject.remove("emailVerified");
            } catch (JSONException e) {
                throw ErrorFactory.impossibleJsonError(e);
            }
        }

        super.parseFromServer(jsonObject, encoded);
    }

    @Override
    void fromJson(JSONObject json) {
        super.loadJson(json);
        isNew = true;
        dirty = false;
        // A user restored from JSON becomes the current user at once and is written to disk; this
        // throws if the object has never been saved.
        saveAsCurrent();
    }

    @Override
    JSONObject encodeForSave(Encoder encoder) {

        JSONObject obj = super.encodeForSave(encoder);

        try {
            if (!TextUtils.isEmpty(sessionToken)) {
                obj.put("sessionToken", sessionToken);
            }

        } catch (JSONException e) {
            throw ErrorFactory.encodeError("sessionToken", e);
        }

        try {
            if (!TextUtils.isEmpty(passport)) {
                obj.put("passport", passport);
            }
        } catch (JSONException e) {
            throw ErrorFactory.encodeError("passport", e);
        }

        try {
            // A coin value of zero is left out, so zero and absent look the same on the wire.
            if (coin != 0L) {
                obj.put("coin", coin);
            }
        } catch (JSONException e) {
            throw ErrorFactory.encodeError("coin", e);
        }

        try {
            if (emailVerified != null) {
                obj.put("emailVerified", emailVerified);
            }
        } catch (JSONException e) {
            throw ErrorFactory.encodeError("emailVerified", e);
        }

        try {
            if (authData.length() > 0) {
                obj.put("authData", authData);
            }
        } catch (JSONException e) {
            throw ErrorFactory.encodeError("authData", e);
        }

        return obj;
    }

    public void refreshAuth(String type) {
        if (isCurrentSet() && providers.containsKey(type)) {
            AuthProvider provider = providers.get(type);

            // optJSONObject yields null when the entry is missing or is not an object, and the
            // provider receives that null; if restoring fails, the entry is reset to empty and the
            // type is unlinked.
            if (!provider.restoreAuthentication(authData.optJSONObject(provider.getAuthType().getName()))) {
                clearAuthData(type);
            }
        }
    }

    @Override
    void handleLogInResult(JSONObject json) {
        // The previous current user only loses its flag; its providers are not deauthenticated
        // here.
        synchronized (User.class) {
            if (currentUser != null && currentUser != this) {
                currentUser.isCurrentUser = false;
            }
        }
        currentUser = this;
        isCurrentUser = true;
        // With isCurrentUser already true, merge saves this user to disk, and the username
        // operation is then cleared so the login name is not sent again as a pending change.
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

    void saveAsCurrent() {
        synchronized (User.class) {
            dirty = false;
            if (isUnsaved()) {
                throw new IllegalStateException(
                        "Cannot save a LASUser until it has been signed up. Call signUp first.");
            }
            // When another user is current, logOut deauthenticates its providers and deletes the
            // file before this user takes over and is rewritten.
            if (!isCurrentSet()) {
                logOut();
            }
            this.isCurrentUser = true;
            currentUser = this;
            // Saving as current always clears the anonymous flag, including for users created by
            // logInWithAuth.
            anonymous = false;
            super.saveToDisk("currentUser");
        }
    }

    public boolean isAuthenticated() {
        User localUser = getUserOrLoad(false);
        // An anonymous user counts as authenticated without a token; otherwise the token must be
        // set and the object id must equal the loaded current user's id.
        return isAnonymous()
                || (sessionToken != null && localUser != null && getObjectId() != null && getObjectId().equals(
                localUser.getObjectId()));
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public Set<String> getAuthTypes() {
        return this.authTypes;
    }

    public boolean isCurrentSet() {
        return this.isCurrentUser;
    }

    public String getUsernameField() {
        return getString("username");
    }

    public String getDecodedUsername() {
        // Decoded lazily and cached.
        if (decodedUsername == null && username != null) {
            // Cached after the first decode, so later changes to username do not update this
            // value.
            decodedUsername = Decoder.decode(username);
            return decodedUsername;
        }
        return decodedUsername;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    @Override
    List<String> getProtectedKeys() {
        return protectedKeys;
    }

    public String getEmail() {
        return getString("email");
    }

    public String getSessionToken() {
        return this.sessionToken;
    }

    public String getMasterKey() {
        // Returns null rather than whatever getString yields when the key is absent.
        return containsKey("masterKey") ? getString("masterKey") : null;
    }

    @Override
    boolean canSaveWithoutId() {
        return false;
    }

    /**
     * Builds a fresh anonymous user linked to one auth type and makes it current in memory only;
     * nothing is written to disk here.
     */
    static synchronized <T extends User> User logInWithAuth(Class<T> cls, AuthType authType,
                                                            JSONObject authData) {

        User user = cls != null ? createWithoutData(cls) : createWithoutData(User.class);
        user.isCurrentUser = true;
        user.anonymous = true;
        try {
            user.authData.put(authType.getName(), authData);
            user.authTypes.add(authType.getName());
        } catch (JSONException e) {
            throw ErrorFactory.encodeError("authData", e);
        }
        currentUser = user;
        // Cleared so that, once this user is logged out, the next loadCurrent reads the cache file
        // again instead of returning null without looking.
        loadAttempted = false;
        return user;
    }
}
