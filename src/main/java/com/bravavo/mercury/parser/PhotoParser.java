/*
 * Turns the "photos" array of a JSON object into Photo objects appended to a list the caller
 * supplies; the list is never cleared, so entries already in it stay ahead of the new ones.
 */
package com.bravavo.mercury.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoParser {
	public static void parsePhotos(JSONObject json, ArrayList<Photo> result) {
		JSONArray photosJson = json.optJSONArray("photos");
		if (photosJson != null && photosJson.length() > 0) {
			for (int i = 0; i < photosJson.length(); i++) {
				JSONObject photoJson;
				try {
					photoJson = photosJson.getJSONObject(i);
					Photo photo = new Photo();
					photo.name = photoJson.optString("name");
					photo.description = photoJson.optString("description");
					// The JSON url is appended after the fixed origin, so a value such as /photo/1
					// becomes a full link.
					photo.url = "https://500px.com" + photoJson.optString("url");
					photo.imageUrl = photoJson.optString("image_url");
					result.add(photo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}
}
