package com.app.prefs.instapaper;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravavo.social.instapaper.InstapaperAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Instapaper login kept in the "pocket_instapaper_config" preferences: consumer pair, token
 * pair and the verified user name. An empty token means logged out.
 */
public class InstapaperPrefs {

	/**
	 * One private file for all Instapaper keys; every method here reads or writes it.
	 */
	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("pocket_instapaper_config", Context.MODE_PRIVATE);
	}

	public static InstapaperAccount loadAccount(Context context) {
		SharedPreferences prefs = getPrefs(context);
		// Missing keys come back as empty strings, so an account that never logged in has an empty
		// token and secret.
		return new InstapaperAccount(prefs.getString("instapaper_consumer_key", ""),
				prefs.getString("instapaper_consumer_secret", ""),
				prefs.getString("instapaper_access_token", ""),
				prefs.getString("instapaper_access_secret", ""));
	}

	public static void saveToken(Context context, String token) {
		getPrefs(context).edit().putString("instapaper_access_token", token).apply();
	}

	public static void saveTokenSecret(Context context, String tokenSecret) {
		getPrefs(context).edit().putString("instapaper_access_secret", tokenSecret).apply();
	}

	public static void clearToken(Context context) {
		// Both halves of the token pair go in one edit, so they are cleared together.
		getPrefs(context).edit().putString("instapaper_access_token", "")
				.putString("instapaper_access_secret", "").apply();
	}

	/**
	 * Stores the user name of a verify_credentials answer (an array holding an object of type
	 * "user"); false when the answer holds no user.
	 */
	public static boolean saveUser(Context context, String response) {
		try {
			// Text that is not a JSON array, a non-object element, or a user object without
			// "username" throws JSONException; nothing is stored then.
			JSONArray array = new JSONArray(response);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				// optString gives "" for an element without "type", so such elements are skipped.
				if ("user".equals(object.optString("type"))) {
					getPrefs(context).edit().putString("instapaper_username", object.getString("username")).apply();
					// Only the first user object is stored.
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
