package com.bravavo.mercury.utils.filter;

class NewsUrls {
    final static String channelListUrl() {
        // The channel list response gives the per-channel api_url values that the later requests
        // use.
        return feedUrl("http://iphone.myzaker.com/zaker/apps_telecom.php" +
                "?for=mercury");
    }

    /**
     * A card feed's address (news, novels, videos). With the system property "mercury.cards.base" set (e.g.
     * "http://127.0.0.1:8765") it goes to that base, the real host kept as the first path segment.
     */
    static String feedUrl(String url) {
        String base = System.getProperty("mercury.cards.base");
        return base == null || !url.contains("://") ? url : base + "/" + url.substring(url.indexOf("://") + 3);
    }
}
