package com.bravavo.mercury.utils.cloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The translation project sign-up on the browser's own cloud: the user's e-mail address and the
 * device language are posted to it.
 */
public class EmailApi {

	public static String translateUrl() {
		// The app key sits in the path, not in the body.
		return CloudConfig.apiBaseUrl() + "/translation/" + CloudConfig.apiKey + "/signup";
	}

	public static JSONObject buildSupportEmail(String email) {
		JSONObject body = new JSONObject();
		try {
			// A null e-mail removes the key rather than storing null, so the body then carries
			// only the language.
			body.put("email", email);
			// This is the locale's toString form, e.g. "en_US" or just "fr".
			body.put("language", Locale.getDefault().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body;
	}
}
