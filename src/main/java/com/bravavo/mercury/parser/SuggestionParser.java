/*
 * Converts raw search-suggestion responses into SuggestionData lists for three response formats.
 * getSuggestions picks a parser from the provider in the pair's first slot and passes it the
 * response text from the second slot. Each parser looks up the default search engine, parses its
 * own JSON shape and caps the result at limitNumber entries. It builds each entry's link from that
 * default engine rather than from the provider. Empty input, a missing default engine and
 * unparsable JSON all yield an empty list rather than null.
 */
package com.bravavo.mercury.parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.model.searchengine.SearchEngineItem;
import com.bravavo.mercury.model.searchengine.SearchEngineManager;
import com.bravavo.mercury.model.searchengine.SearchEngineUtils;
import com.bravavo.mercury.search.SuggestionType;
import com.bravavo.mercury.suggestion.model.SuggestionData;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.filter.SuggestProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionParser {

	public static ArrayList<SuggestionData> getSuggestions(
			Pair<SuggestProvider, String> pair, int limitNumber) {
		// The application context is used, so callers do not need to pass one.
		Context context = MercuryApplication.getAppContext();
		switch (pair.first) {
		case GOOGLE:
			return parseGoogle(context, pair.second, limitNumber);
		case BAIDU:
			return parseBaidu(context, pair.second, limitNumber);
		case NAVER:
			return parseNaver(context, pair.second, limitNumber);
		}
		// Provider values without their own case are parsed in the list-in-array format used for
		// GOOGLE.
		return parseGoogle(context, pair.second, limitNumber);
	}

	private static ArrayList<SuggestionData> parseGoogle(Context context,
			String response, int limitNumber) {
		SearchEngineManager manager = SearchEngineManager.getInstance(context);
		SearchEngineItem item = manager.getDefaultItem();
		ArrayList<SuggestionData> data = new ArrayList<SuggestionData>();
		// Without a default engine URL no links can be built, so an empty list is returned before
		// any parsing.
		if (item == null || TextUtils.isEmpty(item.getUrl())
				|| TextUtils.isEmpty(response)) {
			return data;
		}
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(response);
		} catch (JSONException e) {
			e.printStackTrace();
			return data;
		}
		if (jsonArray.length() > 0) {
			// Index 1 holds the suggestion strings; e.g. ["ca", ["cat","car","cab"]] with
			// limitNumber 2 yields cat and car.
			JSONArray suggestArray = jsonArray.optJSONArray(1);
			if (suggestArray != null && suggestArray.length() > 0) {
				// A limitNumber of zero or below makes the bound zero, so nothing is added.
				for (int i = 0; i < Math.min(suggestArray.length(),
						limitNumber); i++) {
					String keyword = null;
					keyword = suggestArray.optString(i);
					if (keyword != null) {
						// Each keyword becomes a KEY_WORD suggestion whose link is the default
						// engine's search URL for that keyword.
						data.add(new SuggestionData(keyword, SearchEngineUtils
								.buildUrl(item, keyword),
								SuggestionType.KEY_WORD, 0));
					}
				}
			}
		}
		MercuryUtils.logDebug("parseGoogleJsonArray---->" + data.toString());
		return data;
	}

	private static ArrayList<SuggestionData> parseNaver(Context context,
			String response, int limitNumber) {
		SearchEngineManager manager = SearchEngineManager.getInstance(context);
		SearchEngineItem item = manager.getDefaultItem();
		ArrayList<SuggestionData> data = new ArrayList<SuggestionData>();
		if (item == null || TextUtils.isEmpty(item.getUrl())
				|| TextUtils.isEmpty(response)) {
			return data;
		}
		JSONObject json = null;
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			return data;
		}
		// Each element of "items" is itself an array whose first entry is the keyword, e.g.
		// {"items":[["cat"],["car"]]}.
		JSONArray suggestArray = json.optJSONArray("items");
		if (suggestArray != null && suggestArray.length() > 0) {
			// The limit counts inner arrays, including empty ones that add nothing, so fewer than
			// limitNumber entries may come back.
			for (int i = 0; i < Math.min(suggestArray.length(), limitNumber); i++) {
				String keyword = null;
				JSONArray array = suggestArray.optJSONArray(i);
				if (array != null && array.length() > 0) {
					keyword = array.optString(0);
					if (keyword != null) {
						data.add(new SuggestionData(keyword, SearchEngineUtils
								.buildUrl(item, keyword),
								SuggestionType.KEY_WORD, 0));
					}
				}
			}
		}
		MercuryUtils.logDebug("parseNaver---->" + data.toString());
		return data;
	}

	private static ArrayList<SuggestionData> parseBaidu(Context context,
			String response, int limitNumber) {
		SearchEngineManager manager = SearchEngineManager.getInstance(context);
		SearchEngineItem item = manager.getDefaultItem();
		ArrayList<SuggestionData> data = new ArrayList<SuggestionData>();
		if (item == null || TextUtils.isEmpty(item.getUrl())
				|| TextUtils.isEmpty(response)) {
			return data;
		}
		// Strip the callback wrapper around the JSON object
		int firstIndex = response.indexOf("(");
		// For cb({"s":["cat"]}) the first "(" is at 2, so parsing starts at 3; with no "(" at all
		// the text is kept from its start.
		if (firstIndex == -1) {
			firstIndex = 0;
		} else {
			firstIndex = firstIndex + 1;
		}
		// Searching from the end stops just before the closing parenthesis, so a ")" inside the
		// JSON strings is kept; without one the text runs to its end.
		int lastIndex = response.lastIndexOf(")");
		if (lastIndex == -1) {
			lastIndex = response.length();
		}
		response = response.substring(firstIndex, lastIndex);
		JSONObject json = null;
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			return data;
		}
		// Here the keywords sit directly in the "s" array.
		JSONArray suggestArray = json.optJSONArray("s");
		if (suggestArray != null && suggestArray.length() > 0) {
			for (int i = 0; i < Math.min(suggestArray.length(), limitNumber); i++) {
				String keyword = null;
				keyword = suggestArray.optString(i);
				if (keyword != null) {
					data.add(new SuggestionData(keyword, SearchEngineUtils
							.buildUrl(item, keyword),
							SuggestionType.KEY_WORD, 0));
				}
			}
		}
		MercuryUtils.logDebug("parseBaidu---->" + data.toString());
		return data;
	}
}
