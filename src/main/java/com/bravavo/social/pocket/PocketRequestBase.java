/*
 * Base for Pocket request bodies, holding the two credentials. Its defaults report not empty and
 * build no body, so subclasses override both.
 */
package com.bravavo.social.pocket;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PocketRequestBase {
	protected String consumerKey;
	protected String accessToken;

	public PocketRequestBase(String consumerKey, String accessToken) {
		this.consumerKey = consumerKey;
		this.accessToken = accessToken;
	}

	public boolean isEmpty() {
		return false;
	}

	public JSONObject toJson() throws JSONException {
		return null;
	}
}
