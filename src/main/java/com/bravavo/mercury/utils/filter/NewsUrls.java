package com.bravavo.mercury.utils.filter;

class NewsUrls {
    final static String channelListUrl() {
        // The channel list response gives the per-channel api_url values that the later requests
        // use.
        return "http://iphone.myzaker.com/zaker/apps_telecom.php" +
                "?for=mercury";
    }
}
