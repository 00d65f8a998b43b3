/*
 * Builds the URLs, JSON bodies and Volley requests for the cloud's device, user, devices and
 * bookmark-sync endpoints, and reads all identity state from AccountPrefs through account().
 * ensureDeviceRegistered creates the device id once, and clearUserData keeps it. The user id,
 * access token and last pulled sync version fill in the per-user URLs, so those URLs carry real
 * values only after sign-in has stored them. Every request builder returns its request unqueued
 * except addStringRequest, which queues a GET with VolleyRequests' retry policy.
 */
package com.bravavo.mercury.utils.cloud;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bravavo.mercury.model.items.OfflineItem;
import com.bravavo.mercury.preferences.AccountPrefs;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.utils.bookmarks.BookmarkMerger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

/**
 * Client of the browser's own cloud (CloudConfig.apiBaseUrl()): device registration, e-mail and
 * social sign-in, password, devices, bookmark sync. The account lives in AccountPrefs; a client
 * is addressed as "userId#deviceId@appId" on the push socket.
 */
public class CloudApi {

	/**
	 * Every accessor below reads and writes account state through this.
	 */
	private static AccountPrefs account() {
		return PreferenceManager2.getAccountPrefs();
	}

	// ---- account and device ----

	public static String getAppId() {
		return CloudConfig.apiKey;
	}

	/** Gives this install a device id once. */
	public static void ensureDeviceRegistered() {
		// A null or empty id is replaced. A stored id is kept, so repeated calls keep the first
		// random UUID.
		if (TextUtils.isEmpty(account().getDeviceId())) {
			account().setDeviceId(UUID.randomUUID().toString());
		}
	}

	public static String getDeviceId() {
		return account().getDeviceId();
	}

	public static boolean isLoggedIn() {
		// Both a token and a user id are needed, so a token stored without a user id still counts
		// as signed out.
		return !TextUtils.isEmpty(AccessTokenStore.getAccessToken()) && !TextUtils.isEmpty(getUserId());
	}

	public static String getUserId() {
		return account().getUserId();
	}

	/** The user part of a client address. */
	public static String getUserName() {
		return getUserId();
	}

	/** The app part of a client address. */
	public static String getServerHost() {
		return getAppId();
	}

	public static String getUserEmail() {
		return account().getEmail();
	}

	/** "deviceId@appId" once the device is registered with the cloud, else "". */
	public static String getAppUserId() {
		return account().getAppUserId();
	}

	/**
	 * Stored as the app user id, which getAppUserId returns.
	 */
	public static void setLastSyncId(String appUserId) {
		account().setAppUserId(appUserId);
	}

	public static String getLastSyncId() {
		// Returns the user id, which userDataSyncUrlNoLimit puts in the sync path.
		return getUserId();
	}

	/** The signed-in user's id. */
	public static void setSyncToken(String userId) {
		// getUserId, getSyncToken and getLastSyncId all read back this value.
		account().setUserId(userId);
	}

	public static String getSyncToken() {
		return getUserId();
	}

	/** Version of the last bookmark data pulled. */
	public static void setDeviceToken(String version) {
		// Read back by userDataSyncUrlNoLimit as the version query parameter.
		account().setSycnVersion(version);
	}

	/** Sign-out: the account and its tokens are forgotten. */
	public static void clearUserData() {
		// The device id is saved before clear() and written back after it, so the install keeps
		// the same device id after sign-out.
		String deviceId = getDeviceId();
		account().clear();
		account().setDeviceId(deviceId);
	}

	// ---- urls and bodies ----

	public static String registerUrl() {
		return CloudConfig.apiBaseUrl() + "/device/" + getAppId() + "/register";
	}

	public static JSONObject registrationBody() {
		JSONObject body = new JSONObject();
		try {
			// DeviceIdRequest calls ensureDeviceRegistered before posting this body, so the device
			// id is set by then.
			body.put("deviceId", getDeviceId());
			body.put("platform", "android");
			body.put("model", Build.MODEL);
			// the device list reads "<model>_android_phone" and the name the user may rename
			body.put("deviceModel", Build.MODEL.replace('_', ' ') + "_android_phone");
			// deviceName keeps the raw model, underscores included, while deviceModel turns e.g.
			// "A_B" into "A B_android_phone".
			body.put("deviceName", Build.MODEL);
			body.put("osVersion", Build.VERSION.RELEASE);
			body.put("locale", Locale.getDefault().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body;
	}

	public static String loginUrl() {
		return CloudConfig.apiBaseUrl() + "/user/" + getAppId() + "/login";
	}

	/**
	 * Login and registration send the same body and differ only in URL.
	 */
	public static JSONObject loginBody(String email, String password, String type) {
		return userBody(email, password, type);
	}

	public static String registerUserUrl() {
		return CloudConfig.apiBaseUrl() + "/user/" + getAppId() + "/register";
	}

	public static JSONObject registerBody(String email, String password, String type) {
		return userBody(email, password, type);
	}

	private static JSONObject userBody(String email, String password, String type) {
		JSONObject body = new JSONObject();
		try {
			body.put("email", email);
			body.put("password", password);
			body.put("type", type);
			body.put("deviceId", getDeviceId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body;
	}

	public static String loginWithOAuthUrl(String token, String secret, String type) {
		// Every parameter goes through Uri.encode, so an '&' or '=' in a token can't split the
		// query. For example, type "a b" is sent as "a%20b".
		return CloudConfig.apiBaseUrl() + "/user/" + getAppId() + "/oauth?type=" + Uri.encode(type) + "&token=" + Uri.encode(token)
				+ "&secret=" + Uri.encode(secret) + "&deviceId=" + Uri.encode(getDeviceId());
	}

	public static String getForgotPasswordUrl(String email) {
		return CloudConfig.apiBaseUrl() + "/user/" + getAppId() + "/forgotPassword?email=" + Uri.encode(email);
	}

	public static String getChangePasswordUrl() {
		return CloudConfig.apiBaseUrl() + "/user/" + getAppId() + "/changePassword?accessToken=" + AccessTokenStore.getAccessToken();
	}

	public static JSONObject buildChangePasswordBody(String userId, String oldPassword, String newPassword) {
		JSONObject body = new JSONObject();
		try {
			body.put("userId", userId);
			body.put("oldPassword", oldPassword);
			body.put("newPassword", newPassword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body;
	}

	public static String devicesUrl() {
		return deviceUrlNoId() + "?accessToken=" + AccessTokenStore.getAccessToken();
	}

	public static String deviceUrlNoId() {
		// The user id is in the path, so these addresses need a signed-in user. devicesUrl
		// addresses the list, and deviceUrl(id) one device, e.g.
		// "<base>/devices/<appId>/<userId>/<id>?accessToken=<token>".
		return CloudConfig.apiBaseUrl() + "/devices/" + getAppId() + "/" + getUserId();
	}

	public static String deviceUrl(String deviceId) {
		return deviceUrlNoId() + "/" + deviceId + "?accessToken=" + AccessTokenStore.getAccessToken();
	}

	public static JSONObject deviceRenameBody(String deviceId, String name) {
		JSONObject body = new JSONObject();
		try {
			body.put("deviceId", deviceId);
			body.put("name", name);
			body.put("accessToken", AccessTokenStore.getAccessToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body;
	}

	/** Bookmark data of the user newer than the last pulled version, limit entities a page. */
	public static String userDataSyncUrl(int limit) {
		// With limit 50, "&limit=50" is appended after the access token.
		return userDataSyncUrlNoLimit() + "&limit=" + limit;
	}

	public static String userDataSyncUrlNoLimit() {
		// The user id and the version stored by setDeviceToken select what to pull.
		// String.format's %s writes "null" for a value never stored.
		return CloudConfig.apiBaseUrl() + String.format("/userDataSync/%s/%s/%s?version=%s&accessToken=%s",
				getAppId(), "bookmark", getLastSyncId(), account().getSycnVersion(), AccessTokenStore.getAccessToken());
	}

	/** Every local bookmark and folder as a sync entity (the form BookmarkMerger reads back). */
	public static JSONObject bookmarkSyncBody() {
		JSONObject body = new JSONObject();
		JSONArray entities = new JSONArray();
		try {
			// OfflineItem fields carry the bookmark data: source is the parent id, timestamp the
			// order index, note the passcode, author the entity id and state the entity status.
			for (OfflineItem record : BookmarkMerger.getDbRecords()) {
				JSONObject data = new JSONObject();
				data.put("title", record.getTitle());
				data.put("url", record.getUrl());
				data.put("pid", cloudId(record.getSource()));
				data.put("index", record.getTimestamp());
				// A record with no URL is sent as a folder (1), and any other record as a bookmark
				// (0).
				data.put("isFolder", TextUtils.isEmpty(record.getUrl()) ? 1 : 0);
				data.put("passcode", record.getNote());
				JSONObject entity = new JSONObject();
				entity.put("id", cloudId(record.getAuthor()));
				entity.put("status", record.getState());
				entity.put("data", data);
				entities.put(entity);
			}
			body.put("entities", entities);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body;
	}

	/** The fixed folders under the cloud's names, which BookmarkMerger skips when they are pulled. */
	private static String cloudId(String id) {
		// For example, "UUID_BAR_ID" becomes "BookmarksBar". Any other id, null included, passes
		// through unchanged, because equals is called on the constant.
		return "UUID_ROOT_ID".equals(id) ? "BookmarksRoot" : "UUID_BAR_ID".equals(id) ? "BookmarksBar"
				: "UUID_OTHERS_ID".equals(id) ? "OtherBookmarks" : id;
	}

	// ---- requests ----

	public static JsonObjectRequest getJsonObjectRequestNoBody(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// The cast selects Volley's JSONObject-body constructor, and a null body means no request
		// body is sent.
		return new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, listener, errorListener);
	}

	/** Deletes the resource at url. */
	public static JsonObjectRequest getJsonObjectRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Same form as the GET above, but the method is DELETE; the response is still parsed as a
		// JSON object.
		return new JsonObjectRequest(Request.Method.DELETE, url, (JSONObject) null, listener, errorListener);
	}

	public static JsonArrayRequest getJsonArrayRequest(String url, Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener) {
		// This constructor always issues a GET and parses the response as a JSON array.
		return new JsonArrayRequest(url, listener, errorListener);
	}

	public static JsonObjectRequest postJsonRequestWithErrors(String url, JSONObject body, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		return new JsonObjectRequest(Request.Method.POST, url, body, listener, errorListener);
	}

	public static JsonObjectRequest postJsonRequest(String url, JSONObject body, Response.Listener<JSONObject> listener) {
		// Failures are only logged, through CloudConfig's shared error listener.
		return postJsonRequestWithErrors(url, body, listener, CloudConfig.errorListener);
	}

	public static JsonObjectRequest createJsonRequest(String url, JSONObject body, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		return postJsonRequestWithErrors(url, body, listener, errorListener);
	}

	public static JsonObjectRequest createUrlRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		return getJsonObjectRequestNoBody(url, listener, errorListener);
	}

	public static void addStringRequest(RequestQueue queue, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		// The only builder here that also queues its request, with the 20 s timeout and two
		// retries.
		queue.add(VolleyRequests.applyRetryPolicy(new StringRequest(Request.Method.GET, url, listener, errorListener)));
	}
}
