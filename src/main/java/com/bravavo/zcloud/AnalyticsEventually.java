/*
 * Stores analytics records on disk and later sends them to the server as one batch. Each track
 * method wraps its JSON in a cache entry labelled with an op name and saves it to the shared
 * CacheStore. pushToRemote loads saved files, groups them by op into one payload, and hands it to
 * CredentialsStore with success and error listeners. The op names written by the track methods are
 * the same strings buildPayload looks for in file names and uses as payload keys.
 */
package com.bravavo.zcloud;

import com.bravavo.zcloud.utils.FileUtils;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CacheStore;
import unnamed.PushSuccessListener;
import unnamed.PushErrorListener;
import unnamed.HttpRequest;
import unnamed.CredentialsStore;
import unnamed.SessionCollector;

public class AnalyticsEventually implements IEventually {
	private static final String logTag = AnalyticsEventually.class.getName();
	/**
	 * A single static store shared by every track call, pushToRemote and clearCache.
	 */
	private static CacheStore cache = new CacheStore(
			ZCloudConfig.getInternalFile("AnalyticsCache"), 5 * 1024 * 1024, 500);

	static void trackNewUser(JSONObject data) {
		writeEntry("NewUser", data);
	}

	static void trackCustomEvent(JSONObject data) {
		writeEntry("customEvent", data);
	}

	public static void trackSession(JSONObject data) {
		writeEntry("Session", data);
	}

	public static void trackPageView(JSONObject data) {
		writeEntry("PageView", data);
	}

	/**
	 * The entry gets version "2.0" and no condition or tag, and the record is stored as its JSON
	 * text. A null data throws NullPointerException.
	 */
	private static IZCloudCache$Entry createCacheEntry(String op, JSONObject data) {
		IZCloudCache$Entry entry = IZCloudCache$Entry.createEntry(op, "2.0", null, null);
		entry.mData = data.toString();
		return entry;
	}

	private static File writeEntry(String op, JSONObject data) {
		IZCloudCache$Entry entry = createCacheEntry(op, data);

		return cache.save(entry);
	}

	/**
	 * Does nothing when the cache returns no files. The file list goes to the success listener
	 * along with the request, so what happens to the files after a send is decided there.
	 */
	@Override
	public void pushToRemote() {
		List<File> list = cache.loadFiles(50);
		if (list == null || list.isEmpty()) {
			return;
		}
		JSONObject data = buildPayload(list);
		if (data == null) {
			return;
		}
		
		final HttpRequest httpRequest = new HttpRequest(null, data);
		
		CredentialsStore.getInstance().execute(httpRequest, new PushSuccessListener(this, httpRequest, list), new PushErrorListener(this));
	}

	/**
	 * Returns null only for a null or empty list; otherwise it returns an object, which is empty
	 * if no file was readable and matched. Each file is classed by the first op name its file name
	 * contains, checked in the order Session, NewUser, customEvent, PageView. A file whose name
	 * has none of them is read but left out.
	 */
	private static JSONObject buildPayload(List<File> list) {
		if(list == null || list.isEmpty()){
			return null;
		}
		
		JSONArray newUsers = new JSONArray();
		JSONArray sessions = new JSONArray();
		JSONArray pages = new JSONArray();
		JSONArray events = new JSONArray();

		SessionCollector analyticsSession = new SessionCollector();
		// An unreadable file is deleted and skipped; the rest of the batch is still sent.
		for (File file : list) {
			ZCloudLog.logger.logDebug(logTag, "[Load]"+file.getName());
			JSONObject jsonobject = FileUtils.absoulte(file).readJSONObject();
			if(jsonobject == null){
				file.delete();
				continue;
			}
			if (file.getName().contains("Session")) {
				analyticsSession.collect(jsonobject);
				sessions.put(jsonobject);
			} else if (file.getName().contains("NewUser")) {
				newUsers.put(jsonobject);
			} else if (file.getName().contains("customEvent")) {
				events.put(jsonobject);
			} else if (file.getName().contains("PageView")) {
				pages.put(jsonobject);
			}
		}

		JSONObject payload = new JSONObject();
		// A group is added under its op name only when it holds records. For example, a batch of
		// three PageView files gives {"PageView":[three records]} and no other keys.
		if (newUsers.length() > 0) {
			try {
				payload.put("NewUser", newUsers);
			} catch (JSONException e) {
				ZCloudLog.e(logTag, "encode new users error");
			}
		}

		if (sessions.length() > 0) {
			try {
				payload.put("Session", sessions);
			} catch (JSONException e) {
				ZCloudLog.e(logTag, "encode sessions error");
			}
		}

		if (pages.length() > 0) {
			try {
				payload.put("PageView", pages);
			} catch (JSONException e) {
				ZCloudLog.e(logTag, "encode pages error");
			}
		}

		if (events.length() > 0) {
			try {
				payload.put("customEvent", events);
			} catch (JSONException e) {
				ZCloudLog.e(logTag, "encode events error");
			}
		}
		finalizePayload(payload);
		return payload;
	}

	// Hook for post-processing the payload; currently does nothing.
	private static void finalizePayload(JSONObject payload) {

	}

	static void clearCache() {
		cache.clear();
	}
	
	public static String getLogTag() {
		return logTag;
	}

	public static CacheStore getCache() {
		return cache;
	}
}
