/*
 * Builds video site addresses by string concatenation, encoding user text with Uri.encode.
 */
package com.bravavo.mercury.utils.filter;

import android.net.Uri;

/**
 * 请求的url管理
 */
class VideoSiteUrls {
    /**
     * 搜库url
     */
    static final String sokuUrl(String path) {
        return "http://www.soku.com" + path;
    }

    /**
     * 优酷搜索url
     */
    static final String youkuSuggestUrl(String query) {
        String term = "?keyword=" + Uri.encode(query);
        String params = "&client_id=YOUR_YOUKU_CLIENT_ID";
        return "https://openapi.youku.com/v2/searches/keyword/complete.json" + term + params;
    }

    /**
     * 优酷top url
     */
    static final String youkuTopUrl(String category) {
        String extra = "&category=" + Uri.encode(category);
        String params = "&client_id=YOUR_YOUKU_CLIENT_ID";
        // Requests 40 top entries with no head or tail items; the category is the encoded
        // SokuCategory label.
        return "https://openapi.youku.com/v2/searches/show/top_unite.json?count=40&headnum=0&tailnum=0" + extra + params;
    }

}
