/*
 * Supplies the navigation site list. getNavigationItems loads a JSON document from navigation
 * preferences, seeding them from a locale-specific bundled asset the first time, and parses it
 * into a flat SiteInfo array of category headers and sites. Parsing also records the document's
 * version in the same preferences. When the stored timestamp is more than a week old or is not a
 * number, it also starts an account sync with the given Volley queue; the items it returns are
 * still the ones parsed locally before that sync.
 */
package com.bravavo.mercury.utils.icon;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.model.items.SiteInfo;
import com.bravavo.mercury.utils.AssetReader;
import com.bravavo.mercury.utils.cloud.AccountSync;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationLoader {

    private static String getLastUpdateTime() {
        return PreferenceManager2.getNavigationPrefs().getTimestamp();
    }

    private static void saveVersion(String version) {
        PreferenceManager2.getNavigationPrefs().setVersion(version);
    }

    private static SiteInfo[] loadItems(Context context) {
        SiteInfo[] items = null;
        String content = PreferenceManager2.getNavigationPrefs().getItems();
        // An empty stored value means nothing has been saved yet, so the bundled asset is read and
        // written back to preferences, and later calls skip the asset.
        if (TextUtils.isEmpty(content)) {
            content = readBundledJson(context);
            saveJson(content);
        }
        try {
            // Malformed JSON makes this method return null instead of a partial array.
            items = parseItems(context, content);
        } catch (JSONException e) {
        }
        return items;
    }

    public static SiteInfo[] getNavigationItems(Context context,
            RequestQueue requestQueue) {
        SiteInfo[] items = loadItems(context);
        try {
            long lastUpdate = System.currentTimeMillis()
                    - Long.parseLong(getLastUpdateTime());
            // The limit 7*24*60*60*1000 is 604,800,000 ms, seven days, which still fits in an int
            // before the comparison with the long elapsed time.
            if (lastUpdate > 7 * 24 * 60 * 60 * 1000) {
                AccountSync.syncAccount(requestQueue, context);
            }
        } catch (NumberFormatException e) {
            // A missing or non-numeric timestamp makes parseLong throw, and it is treated like an
            // expired one.
            AccountSync.syncAccount(requestQueue, context);
        }
        return items;
    }

    private static SiteInfo[] parseItems(Context context, String content)
            throws JSONException {
        List<SiteInfo> items = new ArrayList<SiteInfo>();

        JSONObject root = new JSONObject(content);
        String version = root.getString("version");
        // The data field is read as a string and parsed again into an array; each element is a
        // category with its own items array.
        JSONArray data = new JSONArray(root.getString("data"));

        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            String category = item.getString("category");
            String categoryIconUrl = mapCategoryToIcon(item
                    .getString("categoryIconUrl"));

            JSONArray sites = item.getJSONArray("items");
            int siteCount = sites.length();
            for (int j = 0; j < siteCount; j++) {
                JSONObject site = sites.getJSONObject(j);
                String siteName = site.getString("siteName");
                String siteUrl = site.getString("siteUrl");

                // Sites are grouped by three; each group starts with a header
                // and its last site is flagged.
                int mod = j % 3;
                if (mod == 0) {
                    // Header entries reuse SiteInfo with the category name in url, the icon key in
                    // host and no site name.
                    SiteInfo header = new SiteInfo();
                    header.setUrl(category);
                    header.setHost(categoryIconUrl);
                    header.setVisible(true);
                    items.add(header);
                }

                SiteInfo siteInfo = new SiteInfo(siteName, category, siteUrl,
                        categoryIconUrl);

                // The count check also flags the last site of a shorter final group: with five
                // sites, indices 2 and 4 are flagged and the output is header, s0, s1, s2, header,
                // s3, s4.
                if (mod == 2 || j + 1 == siteCount) {
                    siteInfo.setEnabled(true);
                }

                items.add(siteInfo);
            }
        }
        // The version is saved only after every category has parsed, so a JSONException leaves the
        // previous version in place.
        saveVersion(version);
        return items.toArray(new SiteInfo[items.size()]);
    }

    private static String readBundledJson(Context context) {
        Locale defLocale = Locale.getDefault();
        // The country code, e.g. DE, selects navigation/navi_DE.json; a locale without a country
        // yields navi_.json.
        String locale = defLocale.getCountry().toUpperCase(Locale.US);
        String target = String.format(Locale.US, "navigation/navi_%s.json",
                locale);
        String otherVer = "navigation/navi_EN.json";
        String content = null;
        try {
            // The English file is passed as the alternative path; an IOException leaves content
            // null.
            content = AssetReader.readAssetWithFallback(context, target,
                    otherVer);
        } catch (IOException e) {
        }
        return content;
    }

    private static void saveJson(String json) {
        PreferenceManager2.getNavigationPrefs().setItems(json);
    }

    /**
     * Returns the first keyword, in the fixed order below, that occurs anywhere in the value, so
     * the order settles overlaps: ebook_news gives book and technology gives tech. No match
     * returns null, which then becomes the header's host.
     */
    private static String mapCategoryToIcon(String category) {
        if (category.equals("book") || category.contains("book")) {
            return "book";
        }
        if (category.equals("download") || category.contains("download")) {
            return "download";
        }
        if (category.equals("email") || category.contains("email")) {
            return "email";
        }
        if (category.equals("entertainment")
                || category.contains("entertainment")) {
            return "entertainment";
        }
        if (category.equals("games") || category.contains("games")) {
            return "games";
        }
        if (category.equals("music") || category.contains("music")) {
            return "music";
        }
        if (category.equals("news") || category.contains("news")) {
            return "news";
        }
        if (category.equals("shopping") || category.contains("shopping")) {
            return "shopping";
        }
        if (category.equals("social") || category.contains("social")) {
            return "social";
        }
        if (category.equals("sports") || category.contains("sports")) {
            return "sports";
        }
        if (category.equals("tech") || category.contains("tech")) {
            return "tech";
        }
        if (category.equals("video") || category.contains("video")) {
            return "video";
        }
        return null;
    }
}
