/*
 * Builds Video objects from JSON items that carry an id, a snippet with a title and thumbnails,
 * and statistics. parseVideoList reads only the first element of the "items" array and appends the
 * parsed video, if there is one, to the caller's list. parseVideo does the field mapping and
 * returns null when the id is missing or empty.
 */
package com.bravavo.mercury.parser;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoParser {

	public static Video parseVideo(JSONObject json) {
		if (json != null) {
			Video video = new Video();
			JSONObject snippet = json.optJSONObject("snippet");
			video.setId(json.optString("id"));
			// Without an id no title or image is read and the method falls through to return null.
			if (!TextUtils.isEmpty(video.getId())) {
				if (snippet != null) {
					video.setTitle(snippet.optString("title"));
				}
				// Thumbnails are tried as medium, then high, then standard; the first non-empty
				// url wins.
				JSONObject thumbnails = snippet != null ? snippet.optJSONObject("thumbnails") : null;
				if (thumbnails != null) {
					JSONObject mediumObject = thumbnails.optJSONObject("medium");
					if (mediumObject != null) {
						video.setImageUrl(mediumObject.optString("url"));
					}

					// E.g. a medium entry whose url is empty leaves the image unset, so the high
					// entry is tried next.
					if (TextUtils.isEmpty(video.getImageUrl())) {
						JSONObject highObject = thumbnails.optJSONObject("high");
						if (highObject != null) {
							video.setImageUrl(highObject.optString("url"));
						}
					}
					if (TextUtils.isEmpty(video.getImageUrl())) {
						JSONObject standardObject = thumbnails.optJSONObject("standard");
						if (standardObject != null) {
							video.setImageUrl(standardObject.optString("url"));
						}
					}
				}

				JSONObject statistics = json.optJSONObject("statistics");
				if (statistics != null) {
					// optString gives an empty string when viewCount is absent.
					video.setViewCount(statistics.optString("viewCount"));
				}

				return video;
			}

		}
		return null;
	}

	public static void parseVideoList(JSONObject json, ArrayList<Video> result) {
		JSONArray videoJson = json.optJSONArray("items");
		if (videoJson != null && videoJson.length() > 0) {

			// Only index 0 is parsed; any later items are ignored.
			JSONObject item = (JSONObject) videoJson.opt(0);
			if (item != null) {
				Video video = parseVideo(item);
				if (video != null) {
					result.add(video);
				}
			}
		}
	}

}
