/*
 * Sends Pocket get requests through Volley and turns the JSON reply into PocketItem objects.
 * fetchItems posts a PocketGetRequest body to the get endpoint, with one callback serving as both
 * success and error listener. parseItems checks the reply, saves its since value through
 * EncryptedPrefs, then walks the list object key by key. It builds each item with parseItem, which
 * fills images and videos through parseImages and parseVideos. The reply's complete and status
 * numbers are read once into a ResponseStatus and shared by every item parsed from that reply.
 */
package com.bravavo.social.pocket;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bravavo.social.common.VolleyCallback;
import com.bravavo.social.common.util.EncryptedPrefs;
import com.bravavo.social.common.ServiceHosts;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PocketGetClient {

	/**
	 * Every field read with optString becomes an empty string when absent; complete comes from
	 * the response, not the item, so all items share it.
	 */
	private static PocketItem parseItem(JSONObject object,
			ResponseStatus responseStatus) {
		PocketItem item = new PocketItem();
		item.setTimeAdded(object.optString("time_added"));

		item.setTimeFavorited(object.optString("time_favorited"));

		item.setTimeUpdated(object.optString("time_updated"));

		item.setTimeRead(object.optString("time_read"));

		item.setIsIndex(object.optString("is_index"));

		item.setSortId(object.optString("sort_id"));

		item.setItemId(object.optString("item_id"));

		item.setResolvedId(object.optString("resolved_id"));

		item.setGivenUrl(object.optString("given_url"));

		item.setGivenTitle(object.optString("given_title"));

		item.setFavorite(object.optString("favorite"));
		// complete is stored as text, so a reply with complete 1 gives every one of its items the
		// string "1".
		item.setComplete(responseStatus.complete + "");
		// An item without its own status takes the reply's status: in a reply with status 1, an
		// item lacking the key gets 1.
		item.setStatus(object.optInt("status", responseStatus.status));

		item.setResolvedTitle(object.optString("resolved_title"));

		item.setResolvedUrl(object.optString("resolved_url"));

		item.setExcerpt(object.optString("excerpt"));

		item.setIsArticle(object.optString("is_article"));

		item.setHasVideo(object.optString("has_video"));

		item.setHasImage(object.optString("has_image"));

		item.setWordCount(object.optString("word_count"));

		// Missing or non-object images or videos values give empty lists, never null.
		item.setImages(parseImages(object.optJSONObject("images")));
		item.setVideos(parseVideos(object.optJSONObject("videos")));

		return item;
	}

	/**
	 * Returns an empty list, never null, for a null reply, a reply missing since or status, or a
	 * reply without a list object.
	 */
	public static ArrayList<PocketItem> parseItems(Context context,
			JSONObject jsonObject) {
		ArrayList<PocketItem> detailItems = new ArrayList<PocketItem>();

		if (jsonObject == null) {
			return detailItems;
		}
		if (!jsonObject.has("since") || !jsonObject.has("status")) {
			return detailItems;
		}

		// since is saved before the list is checked, so a reply with no list still updates the
		// stored request time.
		EncryptedPrefs.setPocketRequestTime(context,
				jsonObject.optString("since"));

		JSONObject listObject = jsonObject.optJSONObject("list");
		if (listObject == null) {
			return detailItems;
		}

		JSONArray nameArray = listObject.names();
		if (nameArray == null) {
			return detailItems;
		}

		// optInt gives 0 when the complete key is absent.
		ResponseStatus responseStatus = new ResponseStatus(jsonObject
				.optInt("complete"), jsonObject.optInt("status"));

		int length = nameArray.length();
		// Keys with empty names or non-object values are skipped. Items are added in the order
		// names() returns, with no sorting by sort_id.
		for (int i = 0; i < length; i++) {
			String itemName = nameArray.optString(i);
			if (TextUtils.isEmpty(itemName)) {
				continue;
			}
			JSONObject itemObject = listObject.optJSONObject(itemName);
			if (itemObject == null) {
				continue;
			}
			PocketItem detailItem = parseItem(itemObject, responseStatus);
			if (detailItem != null) {
				detailItems.add(detailItem);
			}

		}
		return detailItems;
	}

	/**
	 * Builds one PocketImage per object-valued key, skipping empty keys and non-object values.
	 * Returns an empty list for null input or an object with no keys.
	 */
	private static ArrayList<PocketImage> parseImages(JSONObject object) {
		ArrayList<PocketImage> images = new ArrayList<PocketImage>();
		if (object == null) {
			return images;
		}

		JSONArray nameArray = object.names();
		if (nameArray == null) {
			return images;
		}

		int length = nameArray.length();
		for (int i = 0; i < length; i++) {
			String imageName = nameArray.optString(i);
			if (TextUtils.isEmpty(imageName)) {
				continue;
			}
			JSONObject imageObject = object.optJSONObject(imageName);
			if (imageObject == null) {
				continue;
			}

			PocketImage image = new PocketImage();

			image.setImageId(imageObject.optString("image_id"));

			image.setItemId(imageObject.optString("item_id"));

			image.setSrc(imageObject.optString("src"));

			image.setWidth(imageObject.optString("width"));

			image.setHeight(imageObject.optString("height"));

			image.setCredit(imageObject.optString("credit"));

			image.setCaption(imageObject.optString("caption"));

			images.add(image);
		}
		return images;
	}

	/**
	 * Performs the same walk as parseImages, producing one PocketVideo per object-valued key.
	 */
	private static ArrayList<PocketVideo> parseVideos(JSONObject object) {
		ArrayList<PocketVideo> videos = new ArrayList<PocketVideo>();

		if (object == null) {
			return videos;
		}

		JSONArray nameArray = object.names();
		if (nameArray == null) {
			return videos;
		}

		int length = nameArray.length();
		for (int i = 0; i < length; i++) {
			String videoName = nameArray.optString(i);
			if (TextUtils.isEmpty(videoName)) {
				continue;
			}
			JSONObject videoObject = object.optJSONObject(videoName);
			if (videoObject == null) {
				continue;
			}

			PocketVideo video = new PocketVideo();

			video.setVideoId(videoObject.optString("video_id"));

			video.setItemId(videoObject.optString("item_id"));

			video.setSrc(videoObject.optString("src"));

			video.setWidth(videoObject.optString("width"));

			video.setHeight(videoObject.optString("height"));

			video.setType(videoObject.optString("type"));

			video.setVid(videoObject.optString("vid"));

			videos.add(video);
		}

		return videos;
	}

	/**
	 * Does nothing for a null request or one whose isEmpty is true. A JSONException while building
	 * the body is printed and the request is dropped.
	 */
	public static void fetchItems(Context context, RequestQueue requestQueue,
			PocketGetRequest request, VolleyCallback<JSONObject> listener) {
		JsonObjectRequest postRequest;
		try {
			if (request == null || request.isEmpty()) {
				return;
			}
			// The listener serves as both the Volley Listener and ErrorListener, so failures reach
			// the same object as successes.
			postRequest = new JsonObjectRequest(Request.Method.POST,
					ServiceHosts.url("https://getpocket.com/v3/get"), request.toJson(), listener,
					listener);
			requestQueue.add(postRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
