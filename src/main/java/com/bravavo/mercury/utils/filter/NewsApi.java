/*
 * Fetches news feeds in two stages and parses them into NewsItem lists. fetchChannels downloads
 * the channel list, and parseChannels keeps only entries whose pk matches the id of a NewsChannel
 * from CardFacade.getCardSectionNames(). fetchChannelsFor then starts one request per kept channel
 * and merges them, so the stream emits at most one (channel, body) pair per feed, in arrival
 * order. parseNewsList turns a feed body into items tagged with its channel. Every request is cold
 * and blocking, runs on the subscribing thread, and has its address passed through
 * NewsUrls.feedUrl.
 */
package com.bravavo.mercury.utils.filter;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.URLUtil;

import rx.Subscriber;

import com.solnodex.CardFacade;
import com.solnodex.model.NewsItem;
import com.solnodex.model.ZakerNewsItem;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻集合
 */
public class NewsApi {
    /**
     * 获取新闻频道
     */
    public static rx.Observable<Pair<NewsChannel, String>> fetchChannels() {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<NewsChannel, String>>() {
            @Override
            public void call(Subscriber<? super Pair<NewsChannel, String>> subscriber) {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder().url(NewsUrls.channelListUrl()).build();
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    String result = response.body().string();
                    // The first stage has no channel yet, so the pair's first element is null; the
                    // flatMap below only uses the body string.
                    subscriber.onNext(new Pair<NewsChannel, String>(null, result));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).flatMap(new rx.functions.Func1<Pair<NewsChannel, String>, rx.Observable<Pair<NewsChannel, String>>>() {
            @Override
            public rx.Observable<Pair<NewsChannel, String>> call(Pair<NewsChannel, String> resultPair) {
                // Only a non-empty body is parsed and fanned out into per-channel requests. A
                // failure of the channel-list request itself reaches the subscriber through
                // onError.
                return (resultPair != null && !TextUtils.isEmpty(resultPair.second)) ? fetchChannelsFor(parseChannels(resultPair.second)) : null;
            }
        });
    }

    /**
     * 建立通道获取
     */
    private static rx.Observable<Pair<NewsChannel, String>> buildChannelFetch(final NewsChannel channelName, final String url) {
        // Addresses that are empty, or that URLUtil.isNetworkUrl rejects as not http or https, get
        // no request; null is returned for them.
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url))
            return null;
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<NewsChannel, String>>() {
            @Override
            public void call(Subscriber<? super Pair<NewsChannel, String>> subscriber) {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder().url(NewsUrls.feedUrl(url)).build();
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    String result = response.body().string();
                    subscriber.onNext(new Pair<NewsChannel, String>(channelName, result));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed feed completes without emitting instead of calling onError, so in
                    // the merged stream one broken channel does not end the others.
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * 解析新闻列表
     */
    public static ArrayList<NewsItem> parseNewsList(String result, NewsChannel channel) {
        // Returns an empty list unless stat is the string "1" and data.list is a non-empty array.
        // Elements that are not objects are skipped, and items whose isInvalid() is true are
        // dropped.
        ArrayList<NewsItem> items = new ArrayList<NewsItem>();
        try {
            JSONObject root = new JSONObject(result);
            String stat = root.optString("stat");
            if (!"1".equals(stat))
                return items;

            JSONObject data = root.optJSONObject("data");
            if (data == null)
                return items;

            JSONArray newsList = data.optJSONArray("list");

            if (newsList == null || newsList.length() <= 0)
                return items;

            for (int i = 0; i < newsList.length(); i++) {
                JSONObject elm = newsList.optJSONObject(i);
                if (elm == null)
                    continue;
                ZakerNewsItem newsItem = new ZakerNewsItem();
                newsItem.setAuthor(elm.optString("author_name"));
                newsItem.setDate(elm.optString("date"));
                newsItem.setTitle(elm.optString("title"));
                newsItem.setCategory(elm.optString("category"));
                newsItem.setThumbnailPic(elm.optString("thumbnail_pic"));
                newsItem.setThumbnailPic(elm.optString("thumbnail_pic"));
                newsItem.setThumbnailPicM(elm.optString("thumbnail_pic_m"));
                newsItem.setThumbnailPicS(elm.optString("thumbnail_pic_s"));
                newsItem.setThumbnailPicW(elm.optString("thumbnail_pic_w"));
                newsItem.setThumbnailPicH(elm.optString("thumbnail_pic_h"));
                newsItem.setUrl(elm.optString("url"));
                newsItem.setChannel(channel);
                if (!newsItem.isInvalid())
                    items.add(newsItem);
            }
        } catch (JSONException e) {
            // A JSONException is logged rather than thrown, and the items collected before it are
            // returned.
            e.printStackTrace();
        }

        return items;
    }

    /**
     * 为频道获取
     */
    private static rx.Observable<Pair<NewsChannel, String>> fetchChannelsFor(EnumMap<NewsChannel, String> channels) {
        // EnumMap iterates keys in declaration order, so requests are built starting from
        // NEWS_INTER. merge subscribes to all of them and emits each result as it finishes, and
        // with no usable channels the merged stream completes at once.
        ArrayList<rx.Observable<Pair<NewsChannel, String>>> channelRequests = new ArrayList<rx.Observable<Pair<NewsChannel, String>>>();
        if (channels != null && !channels.isEmpty()) {
            for (Iterator<NewsChannel> iterator = channels.keySet().iterator(); iterator.hasNext(); ) {
                NewsChannel channelName = iterator.next();
                String url = channels.get(channelName);
                if (channelName == null || TextUtils.isEmpty(url))
                    continue;
                channelRequests.add(buildChannelFetch(channelName, url));
            }
        }
        return rx.Observable.merge(rx.Observable.from(channelRequests));
    }

    /**
     * 解析频道
     */
    private static EnumMap<NewsChannel, String> parseChannels(String result) {
        // Each entry's pk string is compared with the channel id written in decimal; for example,
        // NEWS_TECH (13) matches pk "13", and that entry's api_url becomes the map value. A pk
        // that matches no channel from getCardSectionNames() is ignored, and a later entry with
        // the same pk replaces an earlier one.
        EnumMap<NewsChannel, String> channels = new EnumMap<NewsChannel, String>(NewsChannel.class);
        if (TextUtils.isEmpty(result))
            return channels;
        try {
            JSONObject root = new JSONObject(result);
            String stat = root.optString("stat");
            if (!"1".equals(stat))
                return channels;
            JSONObject data = root.optJSONObject("data");
            JSONArray channelList = data.optJSONArray("list");
            if (channelList == null || channelList.length() <= 0)
                return channels;
            for (int i = 0; i < channelList.length(); i++) {
                JSONObject channelObj = channelList.optJSONObject(i);
                if (channelObj == null)
                    continue;
                for (NewsChannel channel : CardFacade.getCardSectionNames()) {
                    if ((channel.getChannelId() + "").equals(channelObj.optString("pk"))) {
                        channels.put(channel, channelObj.optString("api_url"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return channels;
    }

}
