/*
 * Builds the JSON body for adding one URL to Pocket. toJson writes keys only when both credentials
 * and the URL are present, and isEmpty checks the serialized form of that body.
 */
package com.bravavo.social.pocket;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PocketAddRequest extends PocketRequestBase {
	private String url; /* URL of the item to save */
	private String title; /* Optional title */
	private String tags; /* Optional tags */
	private String tweetId; /* Optional tweet id */

	public PocketAddRequest(String consumerKey, String accessToken) {
		super(consumerKey, accessToken);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public boolean isEmpty() {
		try {
			return TextUtils.isEmpty(toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject object = new JSONObject();

		// A missing consumer key, access token or URL yields an object with no keys rather than an
		// exception.
		if (TextUtils.isEmpty(consumerKey) || TextUtils.isEmpty(accessToken)) {
			return object;
		}
		if (TextUtils.isEmpty(url)) {
			return object;
		}

		object.put("consumer_key", consumerKey);
		object.put("access_token", accessToken);
		object.put("url", url);
		// Optional fields are added only when non-empty, so a null or "" value leaves the key out
		// entirely.
		if (!TextUtils.isEmpty(title)) {
			object.put("title", title);
		}
		if (!TextUtils.isEmpty(tags)) {
			object.put("tags", tags);
		}
		if (!TextUtils.isEmpty(tweetId)) {
			object.put("tweet_id", tweetId);
		}
		return object;
	}
}
