/*
 * Builds request URLs by plain string concatenation for the fetches in MediaSearchApi,
 * percent-encoding user queries with Uri.encode. selectSuggestUrl also picks the suggestion
 * provider from the default locale's country and returns it paired with the URL, so the fetch can
 * decode the reply to match.
 */
package com.bravavo.mercury.utils.filter;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import java.util.Locale;

/**
 * 媒体对应的url
 */
class MediaUrls {

    /**
     * 编码
     */
    private static String appendEncoded(String base, String query) {
        // Uri.encode escapes everything except letters, digits and _-!.~'()*, so a query cannot
        // add parameters of its own. For example, "c++ &x" becomes "c%2B%2B%20%26x".
        return base + Uri.encode(query);
    }

    /**
     * 搜索网络图片
     */
    static String photoSearchUrl(String query, int rpp) {
        // Always asks for the first page. rpp is appended as given, so rpp 20 yields "&rpp=20",
        // and the term follows the key parameters.
        String term = "&term=" + Uri.encode(query);
        String consumerKey = "consumer_key=YOUR_500PX_CONSUMER_KEY";
        String consumerSecret = "&consumer_secret=YOUR_500PX_CONSUMER_SECRET";
        String page = "&page=1";
        String rppParam = "&rpp=" + rpp;
        return "https://api.500px.com/v1/photos/search?" + consumerKey + consumerSecret + term + page + rppParam;
    }

    /**
     * Asks for a single video ranked by relevance, which is why extractVideoId only looks at the
     * first item.
     */
    private static String youtubeSearchQuery(String query) {
        return "?q=" + Uri.encode(query) +
                "&key=YOUR_YOUTUBE_API_KEY&type=video&part=snippet&order=relevance&maxResults=1";
    }

    private static String youtubeVideoQuery(String id) {
        // The part list is encoded, so its comma is sent as %2C, while the id is appended as is.
        return "?part=" + Uri.encode("snippet,statistics") +
                "&key=YOUR_YOUTUBE_API_KEY" +
                "&id=" + id +
                "&maxResults=1";
    }

    static String youtubeSearchUrl(String query) {
        return "https://www.googleapis.com/youtube/v3/search" + youtubeSearchQuery(query);
    }

    static String youtubeVideoUrl(String id) {
        return "https://www.googleapis.com/youtube/v3/videos" + youtubeVideoQuery(id);
    }

    /**
     * 为查询选择推荐源
     * <p/>
     * 根据系统地区给出对应的推荐接口
     */
    static Pair<SuggestProvider, String> selectSuggestUrl(String unescapeQuery) {
        // Spaces are left for Uri.encode, which sends them as "%20", so "a b" is sent
        // as "a%20b".
        String query = unescapeQuery.trim();
        // Only the country code decides the provider. An empty code, "JP" or any country without
        // its own branch falls through to the Google completion URL, whose base can be replaced by
        // the system property mercury.suggest.url. For example, country "KR" with query "test"
        // returns NAVER and a URL ending in "&q=test".
        String country = Locale.getDefault().getCountry();

        if (TextUtils.isEmpty(country) || country.equalsIgnoreCase(Locale.JAPAN.getCountry())) {
            //默认用google
        } else if (country.equalsIgnoreCase(Locale.KOREA.getCountry())) {
            //韩国用NAVER
            return new Pair<>(SuggestProvider.NAVER, appendEncoded("http://ac.search.naver.com/nx/ac?q_enc=utf-8&r_enc=utf-8&st=100&r_format=json&q=", query));
        } else if (country.equalsIgnoreCase(Locale.CHINA.getCountry())) {
            //中国用百度
            return new Pair<>(SuggestProvider.BAIDU, appendEncoded("http://suggestion.baidu.com/su?cb=&wd=", query));
        } else if (country.equalsIgnoreCase("ru")) {
        }
        return new Pair<>(SuggestProvider.GOOGLE, appendEncoded(System.getProperty("mercury.suggest.url",
                "http://google.com/complete/search?output=firefox&q="), query));
    }

}
