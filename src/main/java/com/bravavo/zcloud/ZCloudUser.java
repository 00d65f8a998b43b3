/*
 * Maps the server's _User class. Besides the generic object fields, it holds a session token,
 * password, passport, coin, an email-verified flag and a per-provider authData map, with
 * linkedAuthTypes tracking which providers are linked. One process-wide current user is loaded
 * lazily from a currentUser file in the private directory. persistAsCurrent replaces it after
 * saves and logins, and logOut clears it after deauthorizing linked providers. Registered
 * providers live in a static map keyed by auth type string, and registering one restores its
 * session from the current user's authData.
 */
package com.bravavo.zcloud;

import android.text.TextUtils;

import com.bravavo.zcloud.exception.ExceptionHandler;
import com.bravavo.zcloud.external.social.common.AuthType;
import com.bravavo.zcloud.external.social.common.AuthenticationProvider;
import com.bravavo.zcloud.utils.FileUtils;
import com.bravavo.zcloud.utils.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ObjectEncoder;

@ZCloudClassName("_User")
public class ZCloudUser extends AbstractUser {
	/**
	 * Set once the disk file has been consulted, so later loads skip the file read;
	 * resetCurrentUser and createWithAuthData clear it.
	 */
	private static ZCloudUser currentUser;
	private static boolean currentUserChecked = false;
	/**
	 * When set, a load with resolveLazily true falls back to linking an anonymous user if none is
	 * stored.
	 */
	private static boolean automaticUserEnabled;
	/**
	 * Keys held in dedicated fields rather than the generic key map; isReservedKey adds these to
	 * the base class's reserved set.
	 */
	private static final List<String> reservedKeys = new ArrayList<String>(Arrays.asList(
			"sessionToken", 
			"isNew", 
			"password", 
			"passport", 
			"emailVerified",
			"coin"));
	
	private static final Map<String, AuthenticationProvider> providers = new HashMap<String, AuthenticationProvider>();
	private String sessionToken;
	private boolean isNew;
	private String password;
	private String passport;
	private Boolean emailVerified;
	/**
	 * Flags changes to fields outside the key map, such as the password or auth links, so isDirty
	 * reports them; persistAsCurrent clears it.
	 */
	private boolean dirty;
	private boolean current = false;
	/**
	 * True for a user built from auth data in this session before it is persisted; isAuthenticated
	 * accepts it without a session token.
	 */
	private boolean linkedInSession;
	
	private JSONObject authData = new JSONObject();
	private long coin;
	
	private Set<String> linkedAuthTypes = new HashSet<String>();
	
	/**
	 * Builds the current user directly from one provider's auth data; the instance type falls back
	 * to ZCloudUser when clazz is null.
	 */
	static <T extends ZCloudUser> ZCloudUser createWithAuthData(Class<T> clazz, AuthType authType, JSONObject data) {
		ZCloudUser user = null;
		if(clazz == null) {
			user = ZCloudUser.create(ZCloudUser.class);
		} else {
			user = ZCloudUser.create(clazz);
		}
		
		user.current = true;
		user.linkedInSession = true;
		try {
			user.authData.put(authType.get(), data);
			user.linkedAuthTypes.add(authType.get());
		} catch (JSONException e) {
			throw ExceptionHandler.encodeJsonError("authData", e);
		}
		ZCloudUser.currentUser = user;
		// Cleared so that a later load finding no current user consults the disk file again.
		currentUserChecked = false;
		return user;
	}
	
	static ZCloudUser peekCurrentUser(boolean resolveLazily) {
		return ZCloudUser.loadCurrentUser((Class) null, resolveLazily);
	}
	
	/**
	 * Resolution order is the in-memory user, then the currentUser file on the first unchecked
	 * call, then an anonymous user when automatic users are enabled and resolveLazily is true. The
	 * method locks ZCloudUser.class, the same lock persistAsCurrent takes.
	 */
	private static synchronized <T extends ZCloudUser> ZCloudUser loadCurrentUser(
			Class<T> clazz, boolean resolveLazily) {
		ZCloudConfig.checkInitialized();
		if(ZCloudUser.currentUser != null) {
			return ZCloudUser.currentUser;
		}
		// The file was already read earlier, so only the anonymous fallback is tried before
		// returning whatever currentUser now holds.
		if(ZCloudUser.currentUserChecked) {
			if(ZCloudUser.isAutomaticUserEnabled() && resolveLazily) {
				ZCloudAnonymousUtils.linkAnonymousUser(clazz);
			}
			return ZCloudUser.currentUser;
		}
		// Marked before the read, so a missing or empty file is not read again on later calls.
		ZCloudUser.currentUserChecked = true;
		FileUtils.FileHandle file = FileUtils.absoulte(ZCloudConfig.getPrivateDir(), "currentUser");
		if(file.exist()) {
			JSONObject json = file.readJSONObject();
			// An empty JSON object counts as no stored user.
			if(json != null && json.length() > 0) {
				ZCloudUser current = null;
				if(clazz != null) {
					current = create(clazz);
				} else {
					current = create(ZCloudUser.class);
				}
				
				current.readFromJson(json);
				current.current = true;
				ZCloudUser.currentUser = current;
			} else if(ZCloudUser.isAutomaticUserEnabled() && resolveLazily) {
				ZCloudAnonymousUtils.linkAnonymousUser(clazz);
			}
		}
		else if(ZCloudUser.isAutomaticUserEnabled() && resolveLazily) {
			ZCloudAnonymousUtils.linkAnonymousUser(clazz);
		}
		return ZCloudUser.currentUser;
	}
	
	static void registerProvider(AuthenticationProvider provider) {
		ZCloudUser.providers.put(provider.getAuthType().get(), provider);
		// A provider registered after a user was loaded gets its session restored from that user's
		// stored auth data.
		if(peekCurrentUser(false) != null) {
			peekCurrentUser(false).restoreAuthData(provider.getAuthType().get());
		}
	}
	
	private void deauthorizeProvider(AuthenticationProvider provider) {
		provider.deauthorize();
	}
	
	static Map<String, AuthenticationProvider> getProviders() {
		return Collections.unmodifiableMap(ZCloudUser.providers);
	}
	
	static void resetCurrentUser() {
		ZCloudUser.currentUser = null;
		ZCloudUser.currentUserChecked = false;
	}
	
	public static void enableAutomaticUser() {
		ZCloudUser.automaticUserEnabled = true;
	}
	
	static boolean isAutomaticUserEnabled() {
		return ZCloudUser.automaticUserEnabled;
	}
	
	public static synchronized String currentObjectId() {
		ZCloudUser user = peekCurrentUser(false);
		return user == null ? null : user.getObjectId();
	}
	
	public static String currentSessionToken() {
		return peekCurrentUser(false) != null ? peekCurrentUser(false).getSessionToken() : null;
	}
	
	public static ZCloudQuery<ZCloudUser> getQuery() {
		return ZCloudQuery.getQuery(ZCloudUser.class);
	}
	
	public static ZCloudUser getCurrentUser() {
		return loadCurrentUser((Class) null, true);
	}
	
	public static <T extends ZCloudUser> T getCurrentUser(Class<T> clazz) {
		return (T) loadCurrentUser(clazz, true);
	}
	
	public static void logOut() {
		ZCloudConfig.checkInitialized();
		if(ZCloudUser.currentUser != null) {
			if(ZCloudUser.currentUser.linkedAuthTypes.size() > 0) {
				// Each linked type whose provider is registered is deauthorized before the user is
				// detached and the file deleted.
				for(String authType : ZCloudUser.currentUser.linkedAuthTypes) {
					ZCloudUser.currentUser.deauthorizeIfLinked(authType);
				}
			}
			// The detached object keeps its other fields, but code still holding it sees it as not
			// current and without a session.
			ZCloudUser.currentUser.current = false;
			ZCloudUser.currentUser.sessionToken = null;
			ZCloudUser.currentUser.isNew = false;
		}
		ZCloudUser.currentUser = null;
		// Deleting the file means a later disk load finds no stored user.
		FileUtils.absoulte(ZCloudConfig.getPrivateDir(), "currentUser").delete();
	}
	
	private void deauthorizeIfLinked(String authType) {
		if(providers.containsKey(authType)) {
			if(linkedAuthTypes.contains(authType)) {
				deauthorizeProvider(providers.get(authType));
			}
		}
	}
	
	/**
	 * Only for the current user: entries the server returned as JSON null are dropped from
	 * authData and linkedAuthTypes, and their registered provider is deauthorized.
	 */
	private void removeNullAuthData() {
		if(isCurrent()) {
			Iterator<String> iter = authData.keys();
			while(iter.hasNext()) {
				String authType = iter.next();
				if(authData.isNull(authType)) {
					iter.remove();
					linkedAuthTypes.remove(authType);
					if(providers.containsKey(authType)) {
						providers.get(authType).deauthorize();
					}
				}
			}
		}
	}
	
	/**
	 * Sets the anonymous entry to JSON null instead of removing it, so encodeForServer knows to
	 * send the password in its place.
	 */
	private void unlinkAnonymous() {
		if(ZCloudAnonymousUtils.isLinked(this)) {
			linkedAuthTypes.remove(AuthType.ANONYMOUS.get());
			try {
				authData.put(AuthType.ANONYMOUS.get(), JSONObject.NULL);
			} catch (JSONException e) {
				throw ExceptionHandler.encodeJsonError("authData", e);
			}
		}
	}
	
	@Override
	boolean isReservedKey(String key) {
		return getReservedKeys().contains(key) || super.isReservedKey(key);
	}
	
	@Override
	boolean isDirty(boolean isRemovingKey) {
		return dirty || super.isDirty(isRemovingKey);
	}
	
	@Override
	void setAnonymous(boolean isAnonymous) {
	}
	
	@Override
	List<String> getReservedKeys() {
		return reservedKeys;
	}
	
	@Override
	boolean needsDefaultAcl() {
		return false;
	}
	
	@Override
	public void validateSave() {
		if(!isAuthenticated()) {
			throw new IllegalStateException("Cannot save a ZCloudUser that is not authenticated.");
		}
	}
	
	/**
	 * True for a user linked in this session, or for one holding a session token whose objectId
	 * equals the current user's objectId.
	 */
	public boolean isAuthenticated() {
		ZCloudUser user = peekCurrentUser(false);
		return isLinkedInSession() || 
		(sessionToken != null && user != null && getObjectId() != null && getObjectId().equals(user.getObjectId()));
	}
	
	public boolean isLinkedInSession() {
		return linkedInSession;
	}
	
	@Override
	public JSONObject encodeForServer(ObjectEncoder encoder) {
		JSONObject json = super.encodeForServer(encoder);
		try {
			if(authData.length() > 0) {
				json.put("authData", authData);
			}
		} catch (JSONException e) {
			throw ExceptionHandler.encodeJsonError("authData", e);
		}
		// Anonymous auth data was cleared, so the password has to be sent instead.
		if(authData.has(AuthType.ANONYMOUS.get())) {
			try {
				// Only a JSON-null entry sends the password; a live anonymous entry sends none.
				if(authData.get(AuthType.ANONYMOUS.get()).equals(JSONObject.NULL)) {
					Validator.assertNotNull(password, "Password", false);
					json.put("password", password);
				}
			} catch (JSONException e) {
				throw ExceptionHandler.encodeJsonError("authData", e);
			}
		}
		return json;
	}
	
	@Override
	JSONObject encodeForDisk(ObjectEncoder encoder) {
		// Adds fields the server encoding leaves out, such as the session token, so the current
		// user can be rebuilt from the file. Empty strings, a null flag and a coin of 0 are
		// skipped, and a skipped coin reads back as the default 0.
		JSONObject json = super.encodeForDisk(encoder);
		try {
			if(!TextUtils.isEmpty(sessionToken)) {
				json.put("sessionToken", sessionToken);
			}
		} catch (JSONException e) {
			throw ExceptionHandler.encodeJsonError("sessionToken", e);
		}
		try {
			if(!TextUtils.isEmpty(passport)) {
				json.put("passport", passport);
			}
		} catch (JSONException e) {
			throw ExceptionHandler.encodeJsonError("passport", e);
		}
		try {
			if(coin != 0) {
				json.put("coin", coin);
			}
		} catch (JSONException e) {
			throw ExceptionHandler.encodeJsonError("coin", e);
		}
		try {
			if(emailVerified != null) {
				json.put("emailVerified", emailVerified);
			}
		} catch (JSONException e) {
			throw ExceptionHandler.encodeJsonError("emailVerified", e);
		}
		try {
			if(authData.length() > 0) {
				json.put("authData", authData);
			}
		} catch (JSONException e) {
			throw ExceptionHandler.encodeJsonError("authData", e);
		}
		return json;
	}
	
	@Override
	void mergeJson(JSONObject json) {
		// Treats the JSON as a fresh result: the user is marked new and clean, then written as the
		// current user.
		super.readFromJson(json);
		isNew = true;
		dirty = false;
		persistAsCurrent();
	}
	
	@Override
	public void applySaveResult(JSONObject json) {
		super.applySaveResult(json);
		// Null entries are pruned before persisting, so the file does not keep unlinked providers.
		removeNullAuthData();
		if(isCurrent()) {
			persistAsCurrent();
		}
	}
	
	@Override
	void updateFromJson(JSONObject json) {
		applySaveResult(json);
		dirty = false;
		persistAsCurrent();
	}
	
	@Override
	void mergeFromServer(JSONObject json, boolean completeData) {
		if(json.has("sessionToken")) {
			try {
				sessionToken = json.getString("sessionToken");
				json.remove("sessionToken");
			} catch (JSONException e) {
				throw ExceptionHandler.parseJsonError(e);
			}
		}
		if(json.has("authData")) {
			try {
				JSONObject object = json.getJSONObject("authData");
				Iterator<String> iter = object.keys();
				while(iter.hasNext()) {
					String key = iter.next();
					authData.put(key, object.get(key));
					// A JSON null from the server still overwrites the local entry but is not
					// counted as linked; removeNullAuthData prunes it after a save.
					if(!object.isNull(key)) {
						linkedAuthTypes.add(key);
					}
				}
				json.remove("authData");
			} catch (JSONException e) {
				throw ExceptionHandler.parseJsonError(e);
			}
		}
		if(json.has("isNew")) {
			try {
				isNew = json.getBoolean("isNew");
				json.remove("isNew");
			} catch (JSONException e) {
				throw ExceptionHandler.parseJsonError(e);
			}
		}
		if(json.has("passport")) {
			try {
				passport = json.getString("passport");
				json.remove("passport");
			} catch (JSONException e) {
				throw ExceptionHandler.parseJsonError(e);
			}
		}
		if(json.has("coin")) {
			try {
				coin = json.getLong("coin");
				json.remove("coin");
			} catch (JSONException e) {
				throw ExceptionHandler.parseJsonError(e);
			}
		}
		if(json.has("emailVerified")) {
			try {
				emailVerified = json.getBoolean("emailVerified");
				json.remove("emailVerified");
			} catch (JSONException e) {
				throw ExceptionHandler.parseJsonError(e);
			}
		}
		
		super.mergeFromServer(json, completeData);
	}
	
	/**
	 * Replaces the entry with an empty object rather than JSON null, and marks the user dirty so
	 * the next save sends the change.
	 */
	void unlinkAuthType(String authType) {
		linkedAuthTypes.remove(authType);
		try {
			authData.put(authType, new JSONObject());
		} catch (JSONException e) {
			throw ExceptionHandler.encodeJsonError("authData", e);
		}
		dirty = true;
	}
	
	void linkAuthType(String authType, JSONObject data) {
		// Linking any non-anonymous provider first drops the anonymous link.
		if(!authType.equals(AuthType.ANONYMOUS.get())) {
			unlinkAnonymous();
		}
		linkedAuthTypes.add(authType);
		try {
			authData.put(authType, data);
		} catch (JSONException e) {
			throw ExceptionHandler.encodeJsonError("authData", e);
		}
		dirty = true;
	}
	
	public void restoreAuthData(String authType) {
		if(isCurrent() && providers.containsKey(authType)) {
			AuthenticationProvider provider = providers.get(authType);
			// If the provider rejects the stored data for its type, that type is unlinked and the
			// user marked dirty.
			if(!provider.restoreAuthentication(authData.optJSONObject(provider.getAuthType().get()))) {
				unlinkAuthType(authType);
			}
		}
	}
	
	JSONObject getAnonymousAuthData() {
		return authData.optJSONObject(AuthType.ANONYMOUS.get());
	}
	
	public void setAnonymousAuthData(JSONObject data) {
		if(data != null) {
			linkedAuthTypes.add(AuthType.ANONYMOUS.get());
			try {
				authData.put(AuthType.ANONYMOUS.get(), data);
			} catch (JSONException e) {
				throw ExceptionHandler.encodeJsonError("authData", e);
			}
		}
		
	}
	
	
	public long getCoin() {
		return coin;
	}

	public String getEmail() {
		return getString("email");
	}
	
	public String getPassword() {
		return password;
	}

	public String getPassportId() {
		return passport;
	}
	
	public String getSessionToken() {
		return sessionToken;
	}

	public String getUserName() {
		return getString("username");
	}
	
	public Set<String> getLinkedAuthTypes() {
		return linkedAuthTypes;
	}
	
	public boolean isCurrent() {
		return current;
	}
	
	/**
	 * When this object is not the current user, logOut first detaches the old one, deauthorizing
	 * its providers and deleting the file, before this user is written. A transient user is
	 * rejected because it has no server identity yet, and linkedInSession is cleared once the user
	 * is persisted.
	 */
	void persistAsCurrent() {
		synchronized(ZCloudUser.class) {
			dirty = false;
			if(isTransient()) {
				throw new IllegalStateException("Cannot save a ZCloudUser until it has been signed up. Call signUp first.");
			}
			if(!isCurrent()) {
				logOut();
			}
			ZCloudUser.currentUser = this;
			current = true;
			linkedInSession = false;
			super.saveToDisk("currentUser");
		}
	}

	/**
	 * Reads the emailVerified field filled by mergeFromServer, not the generic key map.
	 */
	public Boolean isEmailVerified() {
		Object object = emailVerified;
		if(object instanceof Boolean) {
			return (Boolean) object;
		}
		return null;
	}

	public boolean isNew() {
		return isNew;
	}

	@Override
	public void put(String key, Object value) {
		if("username".equals(key)) {
			// Giving the user a username drops its anonymous link.
			unlinkAnonymous();
		}
		super.put(key, value);
	}

	@Override
	public void delete(String key) {
		// The username key can never be deleted; ExceptionHandler supplies the exception thrown.
		if("username".equals(key)) {
			throw ExceptionHandler.removeUserName();
		}
		super.delete(key);
	}

	public void setEmail(String email) {
		put("email", email);
	}

	public void setPassword(String password) {
		// The password lives outside the key map, so dirty is set for isDirty to notice it.
		this.password = password;
		dirty = true;
	}

	public void setSessionToken(String sessionToken) {
		// Unlike setPassword, this does not mark the user dirty.
		this.sessionToken = sessionToken;
	}

	public void setUserName(String userName) {
		put("username", userName);
	}
}
