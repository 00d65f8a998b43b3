package com.bravavo.mercury.utils.cloud;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravavo.mercury.utils.MercuryUtils;

/**
 * Addresses and keys of the browser's own cloud (account, sync, devices, FAQ, purify, push
 * socket). The system property "mercury.cloud.url" points them at another server (e.g. a local
 * stand-in); "mercury.cloud.debug" turns on debug and test logging.
 */
public class CloudConfig {

	/**
	 * Read on every call, so setting the property later redirects every URL built afterwards. The
	 * base has no trailing slash, so each path starts with "/".
	 */
	public static String apiBaseUrl() {
		return System.getProperty("mercury.cloud.url", "https://api.mercury.example/1.0");
	}

	/** Balancer that answers the push socket's address for a client id appended to it. */
	public static String blnBaseUrl() {
		return apiBaseUrl() + "/bln/";
	}

	public static String cParamsUrl() {
		return apiBaseUrl() + "/cparams";
	}

	public static String purifyUrl() {
		return apiBaseUrl() + "/purify";
	}

	/** Page of an FAQ entry; the entry's object id is appended. */
	public static String emptyKeyOne() {
		return apiBaseUrl() + "/faq/";
	}

	/** The app key; the system property "mercury.cloud.apikey" sets it (the placeholder keeps FAQ off). */
	public static final String apiKey = System.getProperty("mercury.cloud.apikey", "YOUR_MERCURY_API_KEY");

	/** Logs the failure of a cloud request that has no own error handling. */
	public static final Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			MercuryUtils.logDebug("cloud request failed: " + error);
		}
	};

	/** False while the app key is still the placeholder: cloud-only features then stay off. */
	public static boolean hasCredentials() {
		// Only the "YOUR_" prefix is checked. Unlike the URLs, the key is read once when the class
		// loads, so a later property change is not seen.
		return !apiKey.startsWith("YOUR_");
	}

	/**
	 * True only when the property is "true", ignoring case. Test mode follows the same switch.
	 */
	public static boolean isDebugMode() {
		return Boolean.getBoolean("mercury.cloud.debug");
	}

	public static boolean isTestMode() {
		return isDebugMode();
	}

	/**
	 * Country and token go into the query as given, so callers pass them already URL-safe.
	 */
	public static String searchEngineUrl(String country, String accessToken) {
		return apiBaseUrl() + "/searchEngines/" + apiKey + "?country=" + country + "&accessToken=" + accessToken;
	}
}
