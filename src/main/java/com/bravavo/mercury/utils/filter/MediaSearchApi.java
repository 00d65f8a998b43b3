package com.bravavo.mercury.utils.filter;

import android.util.Pair;

import b.h_2;

import com.e.a.ac;
import com.e.a.ae;
import com.e.a.af;
import com.e.a.ah;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 媒体集合
 */
public class MediaSearchApi {

    /**
     * 对查询结果进行推荐
     */
    public static b.a_2<Pair<SuggestProvider, String>> fetchSuggestions(final String query) {
        return b.a_2.a(new b.b_2<Pair<SuggestProvider, String>>() {
            @Override
            public void a(h_2<? super Pair<SuggestProvider, String>> subscriber) {
                Pair<SuggestProvider, String> providerPair = MediaUrls.selectSuggestUrl(query);
                ac okHttpClient = new ac();
                // The Accept header copies a browser's, and it is sent to every suggestion
                // provider.
                ae request = new af().a(providerPair.second).b("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8").b();
                try {
                    ah response = okHttpClient.a(request).a();
                    String result;
                    // Baidu suggestions come back as GBK bytes, so they are decoded explicitly;
                    // the other providers rely on the body's default decoding.
                    if (SuggestProvider.BAIDU == providerPair.first) {
                        result = new String(response.h().e(), "GBK");
                    } else {
                        result = response.h().f();
                    }
                    // The provider goes with the text because each one returns a different format.
                    subscriber.a(new Pair<SuggestProvider, String>(providerPair.first, result));
                    subscriber.b_();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求网络图片
     */
    public static b.a_2<JSONObject> fetchPhotos(final String query, final int rpp) {
        return b.a_2.a(new b.b_2<JSONObject>() {
            @Override
            public void a(h_2<? super JSONObject> subscriber) {
                ac okHttpClient = new ac();
                ae request = new af().a(MediaUrls.photoSearchUrl(query, rpp)).b();
                try {
                    ah response = okHttpClient.a(request).a();
                    String result = response.h().f();
                    subscriber.a(new JSONObject(result));
                    subscriber.b_();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the first search hit's items[0].id.videoId, or "" when any part of that path is
     * missing or the input is null.
     */
    private static String extractVideoId(JSONObject searchResult) {
        if (searchResult == null) {
            return "";
        }
        JSONArray items = searchResult.optJSONArray("items");
        if (items != null && items.length() > 0) {
            JSONObject item = items.optJSONObject(0);
            if (item != null) {
                JSONObject id = item.optJSONObject("id");
                if (id != null) {
                    return id.optString("videoId");
                }
            }
        }
        return "";
    }

    /**
     * youtube搜索
     */
    public static b.a_2<JSONObject> fetchYoutubeSearch(final String query) {
        return b.a_2.a(new b.b_2<JSONObject>() {
            @Override
            public void a(h_2<? super JSONObject> subscriber) {
                ac okHttpClient = new ac();
                ae request = new af().a(MediaUrls.youtubeSearchUrl(query)).b();
                try {
                    ah response = okHttpClient.a(request).a();
                    String result = response.h().f();
                    subscriber.a(new JSONObject(result));
                    subscriber.b_();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).b(new b.c.f<JSONObject, b.a_2<JSONObject>>() {
            @Override
            public b.a_2<JSONObject> a(JSONObject searchResult) {
                // The search asks for one result only, and its video id then drives a second
                // request for snippet and statistics. An empty id still triggers that request.
                return fetchYoutubeVideo(extractVideoId(searchResult));
            }
        });
    }

    /**
     * 请求youtube
     */
    public static b.a_2<JSONObject> fetchYoutubeVideo(final String videoId) {
        return b.a_2.a(new b.b_2<JSONObject>() {
            @Override
            public void a(h_2<? super JSONObject> subscriber) {
                ac okHttpClient = new ac();
                ae request = new af().a(MediaUrls.youtubeVideoUrl(videoId)).b();
                try {
                    ah response = okHttpClient.a(request).a();
                    String result = response.h().f();
                    subscriber.a(new JSONObject(result));
                    subscriber.b_();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
