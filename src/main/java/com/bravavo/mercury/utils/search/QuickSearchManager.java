package com.bravavo.mercury.utils.search;

import android.content.Context;

import com.bravavo.mercury.model.items.ItemDetail;
import com.bravavo.mercury.model.items.ItemGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The categories of local places that the search screen's LBS page offers, read at start from
 * assets/lbs/lbs_CN.json for China (Dianping category ids) and lbs_US.json elsewhere (Yelp
 * category names). Each entry: name and label, the query key put into the search URL, its
 * category's name as note and the category's colour (hex without "#") as extra.
 */
public class QuickSearchManager {

    /**
     * The lists stay empty until init runs. init clears and reloads, so it may be called again,
     * e.g. after a locale change.
     */
    private static final QuickSearchManager instance = new QuickSearchManager();

    private final ArrayList<ItemGroup> categories = new ArrayList<ItemGroup>();
    private final HashMap<String, ItemGroup> categoriesByKey = new HashMap<String, ItemGroup>();

    public static QuickSearchManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Only a "CN" locale country gets the China file. Every other country, including none,
        // gets lbs_US.json.
        String country = "CN".equals(Locale.getDefault().getCountry().toUpperCase(Locale.US)) ? "CN" : "US";
        categories.clear();
        categoriesByKey.clear();
        try {
            JSONArray groups = new JSONArray(readAsset(context, "lbs/lbs_" + country + ".json"));
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.getJSONObject(i);
                // A missing "category", "color", "items", "label" or "query" throws. Loading stops
                // there, and groups read earlier stay.
                String key = group.getString("category");
                String color = group.getString("color");
                ArrayList<ItemDetail> entries = new ArrayList<ItemDetail>();
                JSONArray items = group.getJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    String label = item.getString("label");
                    // The label serves as both name and label. The group's key and colour repeat
                    // in every entry.
                    entries.add(new ItemDetail(label, label, item.getString("query"), key, color));
                }
                ItemGroup category = new ItemGroup(key, key, "", entries);
                categories.add(category);
                // A repeated category key appears twice in the list, but the lookup keeps the
                // later group.
                categoriesByKey.put(key, category);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<ItemGroup> getCategories() {
        // This is the live list, not a copy, so changes by one caller are seen by all.
        return categories;
    }

    /**
     * The category of that name, or null.
     */
    public ItemGroup findCategory(String key) {
        // Exact, case-sensitive match on the category key. Returns null before init or for an
        // unknown key.
        return categoriesByKey.get(key);
    }

    private static String readAsset(Context context, String path) throws IOException {
        InputStream in = context.getAssets().open(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Asset bytes are decoded as UTF-8.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
