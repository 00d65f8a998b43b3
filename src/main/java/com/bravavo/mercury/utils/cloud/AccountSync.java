/*
 * Fetches the navigation page's site list for the device's country from the cloud and stores the
 * raw response and its version in the navigation preferences. The request goes onto the caller's
 * Volley queue with the shared retry policy. A failed request goes to CloudConfig's logging
 * listener. A response that isn't valid JSON is only printed, and the stored list stays as it was.
 */
package com.bravavo.mercury.utils.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.bravavo.mercury.preferences.PreferenceManager2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Refreshes the navigation page's sites from the cloud (NavigationLoader asks for it weekly).
 */
public class AccountSync {

	public static void syncAccount(RequestQueue queue, Context context) {
		// The country is upper-cased with Locale.US, so the query reads e.g. "DE" whatever the
		// default locale. A locale without a country sends "?country=".
		String url = CloudConfig.apiBaseUrl() + "/navigation/" + CloudConfig.apiKey + "?country="
				+ Locale.getDefault().getCountry().toUpperCase(Locale.US);
		queue.add(VolleyRequests.applyRetryPolicy(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// {"version":"<epoch ms>","data":"<json array>"}, as the bundled navi_XX.json
					String version = new JSONObject(response).getString("version");
					// Items and version are stored only when the version is non-empty, so a
					// response with an empty version keeps the previous list. Items are written
					// before the version.
					if (!TextUtils.isEmpty(version)) {
						PreferenceManager2.getNavigationPrefs().setItems(response);
						PreferenceManager2.getNavigationPrefs().setVersion(version);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, CloudConfig.errorListener)));
	}
}
