/*
 * Builds the JSON body for a Pocket get call. Credentials go in first, then each optional filter
 * only when non-empty, with count and offset defaulting to "100" and "0".
 */
package com.bravavo.social.pocket;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PocketGetRequest extends PocketRequestBase {
	// Optional
	private String state;
	private String favorite;
	private String tag;
	private String contentType;
	private String sortBy;
	private String sortOrder;
	private String search;
	private String domain;
	private String since;
	/**
	 * These hold page size and start, so with the defaults the body carries count "100" and offset
	 * "0".
	 */
	private String count = "100";
	private String offset = "0";

	public PocketGetRequest(String consumerKey, String accessToken) {
		super(consumerKey, accessToken);
	}

	/**
	 * Setting null or "" drops the offset key from the body.
	 */
	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getOffset() {
		return offset;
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

		// Without both credentials the object stays keyless and no filter is written.
		if (TextUtils.isEmpty(consumerKey) || TextUtils.isEmpty(accessToken)) {
			return object;
		}

		object.put("consumer_key", consumerKey);
		object.put("access_token", accessToken);
		if (!TextUtils.isEmpty(state)) {
			object.put("state", state);
		}
		if (!TextUtils.isEmpty(favorite)) {
			object.put("favorite", favorite);
		}
		if (!TextUtils.isEmpty(tag)) {
			object.put("tag", tag);
		}
		if (!TextUtils.isEmpty(contentType)) {
			object.put("contentType", contentType);
		}
		if (!TextUtils.isEmpty(sortBy)) {
			object.put("sort", sortBy);
		}
		if (!TextUtils.isEmpty(sortOrder)) {
			object.put("sort", sortOrder);
		}
		if (!TextUtils.isEmpty(search)) {
			object.put("search", search);
		}
		if (!TextUtils.isEmpty(domain)) {
			object.put("domain", domain);
		}
		if (!TextUtils.isEmpty(since)) {
			object.put("since", since);
		}
		// With the consumer key and token set and nothing else changed, the body has four keys:
		// consumer_key, access_token, count and offset.
		if (!TextUtils.isEmpty(count)) {
			object.put("count", count);
		}
		if (!TextUtils.isEmpty(offset)) {
			object.put("offset", offset);
		}
		return object;
	}
}
