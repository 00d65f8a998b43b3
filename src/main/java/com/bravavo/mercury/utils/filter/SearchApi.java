/*
 * Loads video rankings and suggestions and parses their JSON into model objects.
 * fetchAllCategories subscribes to one blocking request per SokuCategory, each tagging its body
 * with its category, and parseSokuItems turns such a body into VideoItem entries. parseVideos
 * reads a different search-result shape into VideoResult objects, and fetchYoukuSuggest returns a
 * suggestion body unparsed. Every Observable here is cold and performs its request on the
 * subscribing thread.
 */
package com.bravavo.mercury.utils.filter;

import android.text.TextUtils;
import android.util.Pair;

import rx.Subscriber;

import com.solnodex.model.SokuVideoItem;
import com.solnodex.model.VideoItem;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchApi {

    /**
     * 请求所有分类的视频排行
     */
    public static rx.Observable<Pair<SokuCategory, String>> fetchAllCategories() {
        // Builds one request per SokuCategory and merges the list (rx.Observable.merge of Observable.from), so
        // each emitted pair carries its own category and results can be told apart whatever order they
        // arrive in.
        return rx.Observable.merge(rx.Observable.from(categoryRequests()));
    }

    /**
     * 请求单个分类的视频排行
     */
    private static rx.Observable<Pair<SokuCategory, String>> fetchCategory(final SokuCategory category) {
        // Unlike the per-channel news fetch, a failure here goes to onError, which ends the whole
        // merged stream of fetchAllCategories.
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<SokuCategory, String>>() {
            @Override
            public void call(Subscriber<? super Pair<SokuCategory, String>> subscriber) {
                OkHttpClient okHttpClient = new OkHttpClient();
                // The category URL goes through NewsUrls.feedUrl, so the mercury.cards.base
                // override that reroutes news feeds reroutes these requests as well.
                Request request = new Request.Builder().url(NewsUrls.feedUrl(category.getUrl())).build();
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    String result = response.body().string();
                    subscriber.onNext(new Pair<>(category, result));
                    // If the request or reading the body throws, the exception is printed and
                    // passed to the subscriber through onError.
                    subscriber.onCompleted();

                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * 解析视频列表
     */
    public static ArrayList<VideoResult> parseVideos(String result) {
        // Expects a root with a non-empty query string q and an array r. Each element of r holds
        // an array u of videos whose single-letter keys map to the fields set below: j id, d url,
        // a summary, k title, y duration, p thumbnail and m image. Every result gets the root
        // query, and results reporting isInvalid are dropped.
        ArrayList<VideoResult> retVideos = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(result);
            JSONArray advs = root.optJSONArray("r");
            String query = root.optString("q");
            if (TextUtils.isEmpty(query) || advs == null || advs.length() <= 0)
                return retVideos;
            for (int i = 0; i < advs.length(); i++) {
                JSONObject advElm = (JSONObject) advs.get(i);
                if (advElm == null)
                    continue;
                JSONArray videos = advElm.optJSONArray("u");
                if (videos == null || videos.length() <= 0)
                    continue;
                for (int j = 0; j < videos.length(); j++) {
                    JSONObject videoElm = (JSONObject) videos.get(j);
                    if (videoElm == null)
                        continue;
                    VideoResult videoResult = new VideoResult();
                    videoResult.setId(videoElm.optString("j"));
                    videoResult.setUrl(videoElm.optString("d"));
                    videoResult.setSummary(videoElm.optString("a"));
                    videoResult.setTitle(videoElm.optString("k"));
                    videoResult.setDuration(videoElm.optString("y"));
                    videoResult.setThumbnail(videoElm.optString("p"));
                    videoResult.setImage(videoElm.optString("m"));
                    videoResult.setQuery(query);
                    if (!videoResult.isInvalid())
                        retVideos.add(videoResult);
                }
            }
        } catch (JSONException e) {
            // A JSONException stops parsing, and the results gathered before it are returned.
            e.printStackTrace();
        }
        return retVideos;
    }

    /**
     * 解析搜库视频
     */
    public static ArrayList<VideoItem> parseSokuItems(String result, SokuCategory category) {
        ArrayList<VideoItem> retItems = new ArrayList<>();
        if (TextUtils.isEmpty(result))
            return retItems;
        try {
            JSONObject root = new JSONObject(result);
            JSONArray datas = root.optJSONArray("data");
            if (datas == null || datas.length() <= 0)
                return retItems;
            for (int i = 0; i < datas.length(); i++) {
                JSONObject data = datas.optJSONObject(i);
                if (data == null)
                    continue;
                // A missing paid flag reads as 0, so such entries are kept; only an explicit 1 is
                // skipped.
                if (data.optInt("paid") == 1)
                    continue;
                SokuVideoItem item = new SokuVideoItem();
                // detailUrlSoku is a path that sokuUrl prefixes with the site host.
                item.setUrl(VideoSiteUrls.sokuUrl(data.optString("detailUrlSoku")));
                item.setImage(data.optString("vpic"));
                item.setTitle(data.optString("name"));
                item.setCategory(category);
                if (!item.isInvalid())
                    retItems.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retItems;
    }

    /**
     * 优酷搜索
     */
    public static rx.Observable<String> fetchYoukuSuggest(final String query) {
        // Emits the response body as a string without parsing it. Non-2xx replies are emitted the
        // same way; only transport or read failures reach onError.
        return rx.Observable.create(new rx.Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder().url(VideoSiteUrls.youkuSuggestUrl(query)).build();
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    String result = response.body().string();
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * 生成订阅数组
     * <p/>
     * 根据请求url生成订阅对象的数组
     */
    private static ArrayList<rx.Observable<Pair<SokuCategory, String>>> categoryRequests() {
        // Builds one unsubscribed Observable per SokuCategory, in declaration order: MOVIE, TV,
        // ZY, COMIC. No request is sent until the merged stream is subscribed.
        ArrayList<rx.Observable<Pair<SokuCategory, String>>> observables = new ArrayList<rx.Observable<Pair<SokuCategory, String>>>();
        for (SokuCategory category : SokuCategory.values()) {
            observables.add(fetchCategory(category));
        }
        return observables;
    }
}
