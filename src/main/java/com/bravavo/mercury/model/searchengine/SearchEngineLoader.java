/*
 * Produces search engine lists from three sources: database cursor rows, a bundled JSON asset
 * chosen by country, and a cloud endpoint reached with an access token. Both JSON paths end in
 * parseData, which turns the payload's version, locale and data array into a SearchEngineData and
 * drops entries the builder rejects. Network loading first gets a token, registering the device
 * and saving the token when none is stored. It then requests the list for the device's own country
 * and retries with a supported country when needed. IO and JSON failures are printed and turned
 * into a null result.
 */
package com.bravavo.mercury.model.searchengine;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.bravavo.mercury.utils.AssetReader;
import com.bravavo.mercury.utils.cloud.CloudApi;
import com.bravavo.mercury.utils.cloud.CloudConfig;
import com.bravavo.mercury.utils.cloud.SyncIdStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchEngineLoader {

    /**
     * Countries that have their own list; any other country falls back to US whenever
     * resolveCountry(true) is used.
     */
    private static final Set<String> SUPPORTED_COUNTRIES = new HashSet<String>();

    static {
        SUPPORTED_COUNTRIES.add("CN");
        SUPPORTED_COUNTRIES.add("JP");
        SUPPORTED_COUNTRIES.add("KR");
        SUPPORTED_COUNTRIES.add("RU");
        SUPPORTED_COUNTRIES.add("US");
        SUPPORTED_COUNTRIES.add("AU");
    }

    /**
     * Reads the row at the cursor's current position, so the caller must already have moved it
     * onto a row. The result is null when the builder rejects the row's values.
     */
    static SearchEngineItem fromCursor(Cursor data) {
        if (data == null) {
            return null;
        }

        final int columnRowId = data.getColumnIndex("_id");
        final int columnFolder = data.getColumnIndex("search_engine_folder");
        final int columnPlatform = data.getColumnIndex("search_engine_platform");
        final int columnIcon = data.getColumnIndex("search_engine_icon");
        final int columnTitle = data.getColumnIndex("search_engine_title");
        final int columnType = data.getColumnIndex("search_engine_type");
        final int columnFav = data.getColumnIndex("search_engine_fav");
        final int columnUrl = data.getColumnIndex("search_engine_url");
        final int columnCustom = data.getColumnIndex("search_engine_custom");
        return new SearchEngineItemBuilder()
                .rowId(data.getInt(columnRowId))
                .category(data.getInt(columnFolder))
                .platform(data.getInt(columnPlatform))
                .icon(data.getString(columnIcon))
                .title(data.getString(columnTitle))
                .type(data.getInt(columnType))
                .favorite(data.getInt(columnFav))
                .url(data.getString(columnUrl))
                .custom(data.getInt(columnCustom) == 1)
                .build();
    }

    /**
     * Returns null when the asset cannot be read or parsed, so callers must check the result
     * before using it.
     */
    static SearchEngineData loadFromAssets(Context context) {
        try {
            return parseData(readAssetJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    static SearchEngineData loadFromNetwork(OkHttpClient client) {
        try {
            String accessToken = fetchAccessToken(client);
            String json = fetchJson(client, CloudConfig.searchEngineUrl(resolveCountry(false), accessToken));
            // A failed request (null) or an empty object "{}" triggers a second request using the
            // supported-country fallback. For example, a device set to DE first asks for DE and
            // then for US. For a supported country such as JP, the retry asks for JP again.
            json = json == null || "{}".equals(json) ? fetchJson(client,
                    CloudConfig.searchEngineUrl(resolveCountry(true), accessToken)) : json;
            return json == null ? null : parseData(json);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * optInt and optString give 0 and "" for missing keys, so most absent fields still pass the
     * builder's sentinel checks. If the data key is missing, the empty string fails to parse as an
     * array and throws JSONException, which the callers turn into null. Parsed items keep rowId -1
     * and custom false.
     */
    private static SearchEngineData parseData(String text) throws JSONException {
        final List<SearchEngineItem> items = new ArrayList<SearchEngineItem>();
        JSONObject root = new JSONObject(text);
        int version = root.optInt("version");
        String locale = root.optString("locale");
        JSONArray data = new JSONArray(root.optString("data"));
        final int length = data.length();
        for (int i = 0; i < length; i++) {
            JSONObject obj = data.getJSONObject(i);
            final int folder = obj.optInt("folder");
            final int platform = obj.optInt("platform");
            final String icon = obj.optString("icon");
            final String title = obj.optString("title");
            final int type = obj.optInt("type");
            final int favorite = obj.optInt("fav");
            final String url = obj.optString("url");

            SearchEngineItem item = new SearchEngineItemBuilder()
                    .category(folder)
                    .platform(platform)
                    .icon(icon)
                    .title(title)
                    .type(type)
                    .favorite(favorite)
                    .url(url)
                    .build();
            if (item != null) {
                items.add(item);
            }
        }
        return new SearchEngineData(version, locale, items);
    }

    /**
     * Runs the request synchronously on the calling thread. A non-2xx reply gives null instead of
     * a body.
     */
    private static String fetchJson(OkHttpClient client, String url) throws IOException {
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();

        Response response = client.newCall(request).execute();
        return response.isSuccessful() ? response.body().string() : null;
    }

    /**
     * The country comes from the default Locale, upper-cased with Locale.US so the result does not
     * depend on the device language's casing rules. For example, a locale country of "de" gives
     * "DE", and with defaultCountry true it becomes "US".
     */
    private static String resolveCountry(boolean defaultCountry) {
        String country = Locale.getDefault().getCountry().toUpperCase(Locale.US);
        if (defaultCountry && !SUPPORTED_COUNTRIES.contains(country)) {
            country = "US";
        }
        return country;
    }

    private static String readAssetJson(Context context) throws IOException {
        // Always uses the supported-country form, so an unsupported device country reads
        // SE_US.json.
        String path = "search_engine_v2/SE_" + resolveCountry(true) + ".json";
        return AssetReader.readAssetWithFallback(context, path, null);
    }

    /**
     * A stored sync id is reused as the token. Otherwise the device is registered, and any
     * accessToken in a successful reply is saved for later calls. If registration fails, the empty
     * or null token is returned as it is and still used to build the search URL.
     */
    private static String fetchAccessToken(OkHttpClient client) throws IOException, JSONException {
        String token = SyncIdStore.getSyncId();
        if (TextUtils.isEmpty(token)) {
            CloudApi.ensureDeviceRegistered();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    CloudApi.registrationBody().toString());

            Request request = new Request.Builder()
                    .post(body)
                    .url(CloudApi.registerUrl())
                    .build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                JSONObject result = new JSONObject(response.body().string());
                token = result.optString("accessToken");
                SyncIdStore.setSyncId(token);
            }
        }
        return token;
    }

}
