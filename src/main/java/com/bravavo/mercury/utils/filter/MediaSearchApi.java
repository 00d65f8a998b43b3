/*
 * Wraps blocking OkHttp calls for search suggestions, photo search and YouTube lookups in RxJava 1
 * Observables built with Observable.create. Each OnSubscribe body runs on the subscribing thread
 * every time it is subscribed. It builds a fresh OkHttpClient, executes the request synchronously,
 * and on success emits one value before onCompleted; any exception goes to the subscriber through
 * onError. Request addresses come from MediaUrls. fetchYoutubeSearch chains two of these calls,
 * feeding the first video id found by the search into fetchYoutubeVideo.
 */
package com.bravavo.mercury.utils.filter;

import android.util.Pair;

import rx.Subscriber;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 媒体集合
 */
public class MediaSearchApi {

    /**
     * 对查询结果进行推荐
     */
    public static rx.Observable<Pair<SuggestProvider, String>> fetchSuggestions(final String query) {
        // The stream is cold: nothing is sent until subscription, and each new subscriber triggers
        // another request. The emitted pair keeps the provider chosen by selectSuggestUrl, so the
        // body can be told apart by provider downstream.
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<SuggestProvider, String>>() {
            @Override
            public void call(Subscriber<? super Pair<SuggestProvider, String>> subscriber) {
                // Provider and URL depend on the device's default locale at the moment of
                // subscription, not when fetchSuggestions is called.
                Pair<SuggestProvider, String> providerPair = MediaUrls.selectSuggestUrl(query);
                OkHttpClient okHttpClient = new OkHttpClient();
                // Only this request sets an Accept header; the other fetches here send OkHttp's
                // defaults.
                Request request = new Request.Builder().url(providerPair.second).addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8").build();
                try {
                    // The HTTP status is not checked, so a non-2xx reply's body is emitted like
                    // any other. Only transport, read or decoding exceptions reach onError.
                    Response response = okHttpClient.newCall(request).execute();
                    String result;
                    // Replies from the BAIDU provider are decoded from raw bytes as GBK. Every
                    // other provider goes through ResponseBody.string(), which uses the
                    // Content-Type charset and falls back to UTF-8.
                    if (SuggestProvider.BAIDU == providerPair.first) {
                        result = new String(response.body().bytes(), "GBK");
                    } else {
                        result = response.body().string();
                    }
                    subscriber.onNext(new Pair<SuggestProvider, String>(providerPair.first, result));
                    subscriber.onCompleted();

                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * 请求网络图片
     */
    public static rx.Observable<JSONObject> fetchPhotos(final String query, final int rpp) {
        // Emits the parsed JSON root of the photo search. If the body is not valid JSON, the
        // JSONException from the JSONObject constructor reaches the subscriber through onError.
        return rx.Observable.create(new rx.Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(Subscriber<? super JSONObject> subscriber) {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder().url(MediaUrls.photoSearchUrl(query, rpp)).build();
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    String result = response.body().string();
                    subscriber.onNext(new JSONObject(result));
                    subscriber.onCompleted();

                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Reads items[0].id.videoId from a search response. It returns "" whenever the result, the
     * items array, its first element or the id object is missing, and optString also gives "" when
     * videoId itself is absent. For example, {"items":[{"id":{"videoId":"abc"}}]} yields "abc",
     * while an empty items array yields "".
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
    public static rx.Observable<JSONObject> fetchYoutubeSearch(final String query) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(Subscriber<? super JSONObject> subscriber) {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder().url(MediaUrls.youtubeSearchUrl(query)).build();
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    String result = response.body().string();
                    subscriber.onNext(new JSONObject(result));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).flatMap(new rx.functions.Func1<JSONObject, rx.Observable<JSONObject>>() {
            @Override
            public rx.Observable<JSONObject> call(JSONObject searchResult) {
                // Only the first hit is looked up, which matches the search URL asking for
                // maxResults=1. When no id is found, the empty string is passed on unchanged and
                // the second request is still made. An error from either request ends the stream
                // through onError.
                return fetchYoutubeVideo(extractVideoId(searchResult));
            }
        });
    }

    /**
     * 请求youtube
     */
    public static rx.Observable<JSONObject> fetchYoutubeVideo(final String videoId) {
        // Looks up one video by id through MediaUrls.youtubeVideoUrl and emits the parsed JSON
        // root. It is used on its own or as the second step of fetchYoutubeSearch.
        return rx.Observable.create(new rx.Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(Subscriber<? super JSONObject> subscriber) {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder().url(MediaUrls.youtubeVideoUrl(videoId)).build();
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    String result = response.body().string();
                    subscriber.onNext(new JSONObject(result));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

}
