/*
 * Fetches every novel trend source and parses the responses into list items. fetchAllTrendingWords
 * merges one deferred request per TrendSource, each emitting a (source, body) pair;
 * parseTrendingJson turns such a body and its source into TrendingItem objects, using
 * extractQueryParam to pull an image address out of a logo link.
 */
package com.bravavo.mercury.utils.filter;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.URLUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import com.solnodex.model.MixedItem;
import com.solnodex.model.TrendingItem;

/**
 * Internet Novel Trending fetcher
 */
public class TrendingFetcher {

    /**
     * Fetch all trending novel
     *
     * @return
     */
    public static Observable<Pair<TrendSource, String>> fetchAllTrendingWords() {
        // merge subscribes to every source; an error from any one request ends the merged stream
        // with onError, and without an added scheduler the requests run one after another on the
        // subscribing thread.
        return Observable.merge(Observable.from(createSources()));
    }

    /**
     * Fetch Trending Novel
     *
     * @param source
     * @return
     */
    private static Observable<Pair<TrendSource, String>> fetchTrendingWords(final TrendSource source) {
        // Observable.create defers the request until subscription, and every new subscription
        // repeats it.
        return Observable.create(new TrendSourceSubscriber(source));
    }

    /**
     * Extract query param from url
     *
     * @param url
     * @param param
     * @return
     */
    public static String extractQueryParam(String url, final String param) {
        String result = url;
        // Returns url unchanged when it is empty, lacks param followed by =, or yields an empty
        // value.
        if (!TextUtils.isEmpty(url) && url.contains(param + "=")) {
            String normalized = new String(url);
            // Undoes HTML escaping of & so Uri sees separate parameters.
            if (normalized.contains("&amp;"))
                normalized = normalized.replaceAll("&amp;", "&");

            // Turns a fragment placed right after ? into a query string so its pairs can be read,
            // e.g. "img?#src=x" becomes "img?src=x".
            if (normalized.contains("?#"))
                normalized = normalized.replace("?#", "?");

            Uri uri = Uri.parse(normalized);
            String value = uri.getQueryParameter(param);
            if (!TextUtils.isEmpty(value)) {
                if (!URLUtil.isNetworkUrl(value))
                    result = Uri.decode(value);
                else
                    result = value;
            }
        }
        return result;
    }

    /**
     * parse trending json
     *
     * @param json
     * @return
     */
    public static ArrayList<MixedItem> parseTrendingJson(final String json, final TrendSource source) {
        ArrayList<MixedItem> trendings = new ArrayList<MixedItem>();

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject root = new JSONObject(json);

                // Anything but success 1, or a missing result or topwords, gives an empty list;
                // malformed JSON is logged and also gives an empty list.
                int success = root.optInt("success", 0);
                if (success == 1) {

                    JSONObject result = root.optJSONObject("result");
                    if (result != null) {
                        JSONArray keywords = result.optJSONArray("topwords");
                        JSONArray descs = result.optJSONArray("descs");

                        if (keywords != null && keywords.length() > 0) {
                            for (int i = 0; i < keywords.length(); i++) {
                                JSONObject keywordObj = keywords.optJSONObject(i);
                                if (keywordObj != null) {
                                    TrendingItem item = new TrendingItem();
                                    item.setKeyword(keywordObj.optString("keyword"));
                                    if (source != null) {
                                        item.setUrl(source.buildUrl(item.getKeyword()));
                                    }

                                    // descs is matched to topwords by index; a missing or shorter
                                    // descs array leaves the item with only its keyword and the
                                    // source-built URL.
                                    if (descs != null && descs.length() > i) {
                                        JSONObject descObj = descs.optJSONObject(i);
                                        if (descObj != null) {
                                            JSONObject contentObj = descObj.optJSONObject("content");
                                            if (contentObj != null) {
                                                JSONObject dataObj = contentObj.optJSONObject("data");
                                                if (dataObj != null) {
                                                    // An entry whose data has an abstract field is
                                                    // dropped entirely, since continue skips the
                                                    // validity check and the add.
                                                    if (dataObj.has("abstract"))
                                                        continue;

                                                    // Non-empty name and link_url replace the keyword
                                                    // and source-built URL; description and image are
                                                    // set even when empty.
                                                    String title = dataObj.optString("name");
                                                    if (!TextUtils.isEmpty(title)) {
                                                        item.setKeyword(title);
                                                    }
                                                    String url = dataObj.optString("link_url");
                                                    if (!TextUtils.isEmpty(url)) {
                                                        item.setUrl(url);
                                                    }
                                                    item.setDescription(dataObj.optString("description"));
                                                    item.setImage(extractQueryParam(dataObj.optString("logo_url"), "src"));
                                                    item.setSource(source);
                                                }
                                            }
                                        }
                                    }

                                    if (!item.isInvalid())
                                        trendings.add(item);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return trendings;
    }

    /**
     * Create sources
     *
     * @return
     */
    private static ArrayList<Observable<Pair<TrendSource, String>>> createSources() {
        // One deferred request per constant, in declaration order; no network work happens until
        // subscription.
        ArrayList<Observable<Pair<TrendSource, String>>> observables = new ArrayList<>();
        TrendSource[] sources = TrendSource.values();
        for (TrendSource source : sources) {
            observables.add(TrendingFetcher.fetchTrendingWords(source));
        }
        return observables;
    }
}
