/*
 * Holds server-defined parameters as read-only objects and keeps the current set on disk in the
 * private file currentParams, as a JSON object whose data array holds one saved object per param.
 * saveCurrentParams writes that file and marks the static key-to-value cache dirty. The next
 * getValue lookup then reloads the file through loadCurrentParams and rebuilds the cache before
 * answering. The static load, save and lookup methods are synchronized on the class, so the cache
 * rebuild in getParamCache runs under that lock.
 */
package com.bravavo.zcloud;

import android.text.TextUtils;

import com.bravavo.zcloud.exception.ExceptionHandler;
import com.bravavo.zcloud.utils.FileUtils;
import com.bravavo.zcloud.utils.FileUtils.FileHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DefaultEncoder;

@ZCloudClassName("_Parameter")
public final class ZCloudParam extends ZCloudObject implements IObjectReadOnly {

	private static final String className = ZCloudParam.class.getName();
	/**
	 * Field names handled by the accessors below; isKnownField treats them as known on top of the
	 * parent's fields.
	 */
	private static final List<String> reservedKeys = Arrays.asList("key",
			"version", "locale", "value", "description");
	private static Map<String, String> paramCache = new ConcurrentHashMap<String, String>();
	/**
	 * Starts true so the first lookup loads from disk, and stays true while the file is missing or
	 * empty.
	 */
	private static boolean dirty = true;

	private String getStringOrDefault(String key, String defaultValue) {
		String value = getString(key);
		if (value == null && defaultValue != null) {
			return defaultValue;
		}

		return value;
	}

	synchronized static List<ZCloudParam> loadCurrentParams() {
		FileHandle currentParamsFile = FileUtils.absoulte(
				ZCloudConfig.getPrivateDir(), "currentParams");
		if (currentParamsFile.notExist()) {
			return null;
		}
		JSONObject jsonObject = currentParamsFile.readJSONObject();
		if (jsonObject == null) {
			return null;
		}
		JSONArray array = jsonObject.optJSONArray("data");
		int size = array.length();
		List<ZCloudParam> result = new ArrayList<ZCloudParam>();
		// on a malformed entry the params read so far are kept
		try {
			for (int i = 0; i < size; i++) {
				JSONObject json = array.getJSONObject(i);
				// Each entry becomes a fresh param object filled from its JSON through applyJson.
				ZCloudParam object = ZCloudObject.create(ZCloudParam.class);
				object.applyJson(json);
				result.add(object);
			}
		} catch (JSONException e) {
			ZCloudLog.e(className, e);
		}

		return result;
	}

	public synchronized static void saveCurrentParams(List<ZCloudParam> params) {
		// A null or empty list leaves the existing file and cache untouched.
		if (params == null || params.isEmpty()) {
			return;
		}
		JSONObject data = new JSONObject();
		JSONArray arr = new JSONArray();
		for (ZCloudParam p : params) {
			JSONObject j = p.toJsonForSave(DefaultEncoder.getInstance());
			arr.put(j);
		}

		try {
			data.put("data", arr);
		} catch (JSONException e) {
			throw ExceptionHandler.parseJsonError(e);
		}
		FileUtils.absoulte(ZCloudConfig.getPrivateDir(), "currentParams")
				.writeJSONObject(data);
		// Forces the next getValue to reread the file just written.
		dirty = true;
	}

	private static Map<String, String> getParamCache() {
		if (!dirty) {
			return paramCache;
		}
		List<ZCloudParam> params = getCurrentZCloudParams();
		// With nothing on disk, the previous cache is returned and dirty stays set, so every later
		// lookup tries the file again.
		if (params == null || params.isEmpty()) {
			return paramCache;
		}
		// The cache is rebuilt from scratch, so keys absent from the new file disappear; with
		// duplicate keys the later entry wins.
		paramCache.clear();
		for (ZCloudParam param : params) {
			paramCache.put(param.getKey(), param.getValue());
		}
		dirty = false;
		return paramCache;
	}

	public synchronized static List<ZCloudParam> getCurrentZCloudParams() {
		return loadCurrentParams();
	}

	public static ZCloudQuery<ZCloudParam> getQuery() {
		return ZCloudQuery.getQuery(ZCloudParam.class);
	}

	/**
	 * Returns the stored value for <code>key</code>, or
	 * <code>defaultValue</code> if it is missing or empty.
	 */
	public synchronized static String getValue(String key, String defaultValue) {
		String value = getParamCache().get(key);
		if (!TextUtils.isEmpty(value)) {
			return value;
		}
		return defaultValue;
	}

	@Override
	boolean isKnownField(String key) {
		return this.getReservedKeys().contains(key) || super.isKnownField(key);
	}

	@Override
	public Object get(String key) {
		return getField(key, false);
	}

	/**
	 * Retrieves the local value for a particular attribute with the provided
	 * default fall-back value.
	 * 
	 * @return The value that is associated with <code>key</code>. If this
	 *         value is <code>null</code>, <code>defaultValue</code> will be
	 *         returned.
	 */
	public Object get(String key, Object defaultValue) {
		Object value = get(key);
		// A null default gives back the stored value, null or not; for example, get("x", 5) with
		// no value for x returns 5.
		if (value != null || defaultValue == null) {
			return value;
		}

		return defaultValue;
	}

	public String getDescription() {
		return getString("description");
	}

	public String getKey() {
		return getString("key");
	}

	public String getLocale() {
		return getString("locale");
	}

	public String getValue() {
		return getString("value");
	}

	public String getValue(String defaultValue) {
		return getStringOrDefault("value", defaultValue);
	}

	public String getVersion() {
		return getString("version");
	}

	@Override
	List<String> getReservedKeys() {
		return reservedKeys;
	}

	@Override
	public String toString() {

		// Params without a key fall back to the parent's string form.
		if (TextUtils.isEmpty(getKey())) {
			return super.toString();
		}
		return "[Locale = " + getLocale() + " , version = " + getVersion()
				+ " , key = " + getKey() + ", value = " + getValue() + "]";
	}

}
