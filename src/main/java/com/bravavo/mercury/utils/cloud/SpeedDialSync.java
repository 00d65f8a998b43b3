/*
 * Syncs the speed dial list with the cloud as one user entity with id "0". pullSpeedDial fetches
 * it; its listener imports the returned sites, or calls createSpeedDial to upload the local list
 * when the server has none. checkSpeedDial posts the known version to the check endpoint and
 * imports what comes back. Every request needs a logged-in user with speed dial sync enabled and a
 * request queue. parseSites keeps hotapps sites out of the imported items and saves them with
 * their position, and buildCreatePayload reinserts a saved hotapps entry at its position.
 */
package com.bravavo.mercury.utils.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bravavo.mercury.model.items.SpeedDialItem;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.utils.network.request.JsonArrayRequest2;
import com.bravavo.mercury.utils.network.request.JsonObjectRequest2;
import com.bravavo.mercury.utils.icon.SpeedDialManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Allow the user to upload his speed dial icons to the cloud.
 */
public class SpeedDialSync {


    /**
     * Builds the check body: a lastVersion T gives [{"key":"0","ts":"T"}]. A JSONException leaves
     * the array empty, giving [].
     */
    private static String buildCheckPayload(final String lastVersion) {
        final JSONArray ids = new JSONArray();
        try {
            // Only entity "0" is checked.
            final JSONObject idObject = new JSONObject()
                    .put("key", "0")
                    .put("ts", lastVersion);
            ids.put(idObject);
        } catch (final JSONException e) {
        }
        return ids.toString();
    }


    /**
     * Converts the server sites into SpeedDialItem objects. The local key is reset to "" first, so
     * an earlier hotapps entry is dropped when the new list has none. Sites with no title or no
     * URL are skipped. A hotapps site is saved as {"pos":i,"hotapps":site}, where i is its index
     * in the server array counting skipped sites, so the third site gives pos 2. If several sites
     * match, the last one saved wins.
     */
    private static List<SpeedDialItem> parseSites(final JSONArray sites) throws JSONException {
        SpeedDialManager.saveLocalKey("");

        final List<SpeedDialItem> items = new ArrayList<SpeedDialItem>();
        for (int i = 0; i < sites.length(); ++i) {
            final JSONObject site = sites.getJSONObject(i);
            final SpeedDialItem item = new SpeedDialItem(
                site.optString("title"),
                site.optString("url"),
                site.optString("touchIconUrl"),
                site.optString("favouriteIconUrl"),
                site.optString("backgroundColorRGBA"),
                site.optString("backgroundColorRGBA2"));

            if (TextUtils.isEmpty(item.getTitle())) {
                continue;
            }
            if (TextUtils.isEmpty(item.getUrl())) {
                continue;
            }
            if (item.getUrl().contains("apps-portal.example/hotapps")) {
                final JSONObject tempJson = new JSONObject();
                tempJson.put("pos", i);
                tempJson.put("hotapps", site);
                SpeedDialManager.saveLocalKey(tempJson.toString());
            } else {
                items.add(item);
            }
        }
        return items;
    }


    /**
     * Fetches entity "0" with a GET that has no body. The same listener object is passed as both
     * the success and the error listener.
     */
    public static void pullSpeedDial(final Context context) {
        final RequestQueue queue = SpeedDialManager.getRequestQueue(context);
        if (!canSync() || queue == null) {
            return;
        }
        final String url = EntityUrls.getEntityItemUrl("speeddial", getUserId(), "0");
        final SpeedDialGetListener listener = new SpeedDialGetListener(context);
        final JsonObjectRequest2 request = new JsonObjectRequest2(
            Request.Method.GET,
            url,
            null,
            listener,
            listener);
        request.setTag("tag_speed_dial_get");
        // Cancelling by tag first means earlier queued gets do not also deliver; the check and
        // create requests follow the same pattern.
        queue.cancelAll("tag_speed_dial_get");
        queue.add(VolleyRequests.applyRetryPolicy(request));
    }


    /**
     * Posts the known version of entity "0" to the check endpoint. The JSON array reply goes to
     * SpeedDialCheckListener, which applies its first element.
     */
    public static void checkSpeedDial(final Context context, final String lastVersion) {
        final RequestQueue queue = SpeedDialManager.getRequestQueue(context);
        if (!canSync() || queue == null) {
            return;
        }
        final String url = EntityUrls.getCheckDataUrl("speeddial", getUserId());
        final String payload = buildCheckPayload(lastVersion);
        final SpeedDialCheckListener listener = new SpeedDialCheckListener(context);
        final JsonArrayRequest2 request = new JsonArrayRequest2(
            Request.Method.POST,
            url,
            payload,
            listener,
            listener);
        request.setTag("tag_speed_dial_check");
        queue.cancelAll("tag_speed_dial_check");
        queue.add(VolleyRequests.applyRetryPolicy(request));
    }


    public static boolean isSyncEnabled() {
        return PreferenceManager2.getBrowserPreferences().isSyncSpeedDial();
    }


    /**
     * Uploads the local list as entity "0" by POST to the collection URL; nothing is sent when the
     * payload cannot be built. SpeedDialCreateListener saves the returned ts as the sync key.
     */
    public static void createSpeedDial(final Context context) {
        final RequestQueue queue = SpeedDialManager.getRequestQueue(context);
        if (!canSync() || queue == null) {
            return;
        }
        final String url = EntityUrls.getEntityUrl("speeddial", getUserId());
        final String payload = buildCreatePayload(context);
        if (payload == null) {
            return;
        }
        final SpeedDialCreateListener listener = new SpeedDialCreateListener();
        final JsonObjectRequest2 request = new JsonObjectRequest2(Request.Method.POST, url, payload, listener, listener);
        request.setTag("tag_speed_dial_create");
        queue.cancelAll("tag_speed_dial_create");
        queue.add(VolleyRequests.applyRetryPolicy(request));
    }


    /**
     * Reads ts and sites from a server entity, where sites is itself a JSON array encoded as a
     * string. It parses that array and imports the items with ts as the new version. A missing ts
     * or sites, or a sites string that is not an array, throws to the caller.
     */
    static void applySpeedDialResponse(final Context context, final JSONObject response) throws JSONException {
        // Response data: "ts" is the server timestamp of the entity,
        // "sites" the sites list as a JSON array string.
        final String newLastVersion = response.getString("ts");
        final String sites = response.getString("sites");

        final JSONArray arrayObject = new JSONArray(sites);
        final List<SpeedDialItem> items = parseSites(arrayObject);
        SpeedDialManager.importItems(context, items, newLastVersion);
    }


    /**
     * Sync needs both a logged-in account and the speed dial sync preference.
     */
    private static boolean canSync() {
        return CloudApi.isLoggedIn() && isSyncEnabled();
    }


    private static String getUserId() {
        return CloudApi.getLastSyncId();
    }
    
    
    /**
     * Builds {"id":"0","sites":"[...]"}, with sites serialized to a string, the form
     * applySpeedDialResponse parses on the way back. A saved hotapps entry is reinserted at its
     * position: widgets A, B, C with pos 1 give A, hotapps, B, C, and a pos of 3 or more puts it
     * after C. Any JSONException, including a saved entry without pos or hotapps, returns null.
     */
    private static String buildCreatePayload(final Context context) {
        final JSONObject params = new JSONObject();
        try {
            params.put("id", "0");
            
            final List<SpeedDialItem> widgets = SpeedDialManager.getItems(context, false);
            
            // The value read here is parsed as a JSON object with pos and hotapps; an empty value
            // leaves pos at -1, so nothing is reinserted.
            final String tempJson = SpeedDialManager.getSyncVersion();
            int pos = -1;
            JSONObject hotapps = null;
            if (!TextUtils.isEmpty(tempJson)) {
                final JSONObject json = new JSONObject(tempJson);
                pos = json.getInt("pos");
                hotapps = json.getJSONObject("hotapps");
            }
            
            
            
            final JSONArray sites = new JSONArray();
            for (int i = 0; i < widgets.size(); i++) {
                if (i == pos && hotapps != null) {
                    sites.put(hotapps);
                }
                final SpeedDialItem item = widgets.get(i);
                final JSONObject site = new JSONObject();
                site.put("title", item.getTitle());
                site.put("url", item.getUrl());
                site.put("favouriteIconUrl", item.getFolder());
                site.put("touchIconUrl", item.getThumbnailPath());
                site.put("backgroundColorRGBA", item.getBackgroundColorHex());
                site.put("backgroundColorRGBA2", item.getTextColorHex());
                sites.put(site);
            }
            if (pos >= widgets.size()) {
                sites.put(hotapps);
            }
    
            params.put("sites", sites.toString());
        } catch (final JSONException e) {
            return null;
        }
        return params.toString();
    }
}
