package com.bravavo.mercury.utils.cloud;

import com.bravavo.mercury.utils.MercuryUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cloud's e-mail sharing: it mails the page being shared to an address.
 */
public class EmailApi {

	public static String translateUrl() {
		return CloudConfig.apiBaseUrl + "/share/email/" + CloudConfig.apiKey + "?accessToken=" + AccessTokenStore.getAccessToken();
	}

	/** The mail for address with the page being shared (MercuryUtils.pendingTitle/pendingText). */
	public static JSONObject buildSupportEmail(String address) {
		JSONObject body = new JSONObject();
		try {
			body.put("email", address);
			body.put("title", MercuryUtils.pendingTitle);
			body.put("content", MercuryUtils.pendingText);
			body.put("deviceId", CloudApi.getDeviceId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body;
	}
}
