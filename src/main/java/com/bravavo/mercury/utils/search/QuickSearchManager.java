package com.bravavo.mercury.utils.search;

import android.content.Context;
import android.text.TextUtils;

import com.bravavo.mercury.model.items.ItemDetail;
import com.bravavo.mercury.model.items.ItemGroup;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.utils.AssetReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Categories of the nearby search page (LbsFragment): each entry's image field holds the query key
 * put into the local search url, its note the category key. The list comes from the stored lbs
 * data, else from assets lbs/lbs_<COUNTRY>.json (lbs_EN.json as fallback).
 */
public class QuickSearchManager {

	private static final QuickSearchManager instance = new QuickSearchManager();

	private final ArrayList<ItemGroup> categories = new ArrayList<ItemGroup>();

	public static QuickSearchManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		String json = PreferenceManager2.getLbsPrefs().getLbsData();
		try {
			if (TextUtils.isEmpty(json)) {
				String country = Locale.getDefault().getCountry().toUpperCase(Locale.US);
				json = AssetReader.readAssetWithFallback(context, "lbs/lbs_" + country + ".json", "lbs/lbs_EN.json");
			}
			parse(json);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parse(String json) throws JSONException {
		categories.clear();
		JSONArray groups = new JSONArray(json);
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.getJSONObject(i);
			String key = group.getString("key");
			ArrayList<ItemDetail> entries = new ArrayList<ItemDetail>();
			JSONArray items = group.getJSONArray("entries");
			for (int j = 0; j < items.length(); j++) {
				JSONObject item = items.getJSONObject(j);
				entries.add(new ItemDetail(item.getString("name"), item.optString("url"), item.getString("query"), key,
						item.optString("extra")));
			}
			categories.add(new ItemGroup(key, group.optString("label"), group.optString("description"), entries));
		}
	}

	public ArrayList<ItemGroup> getCategories() {
		return categories;
	}

	/** The category with the key, or null. */
	public ItemGroup findCategory(String key) {
		for (ItemGroup group : categories) {
			if (group.getEntries() != null && !group.getEntries().isEmpty() && key.equals(group.getEntries().get(0).getNote())) {
				return group;
			}
		}
		return null;
	}
}
