/*
 * Lists the four video ranking categories fetched by SearchApi, each with a short key and a
 * display label. Every constant's getUrl passes its label, not its key, to
 * VideoSiteUrls.youkuTopUrl, so the label text is what is sent as the category parameter.
 */
package com.bravavo.mercury.utils.filter;

public enum SokuCategory {
    MOVIE("movie", "电影") {
        @Override
        public String getUrl() {
            return VideoSiteUrls.youkuTopUrl(getLabel());
        }
    },
    TV("tv", "电视剧") {
        @Override
        public String getUrl() {
            return VideoSiteUrls.youkuTopUrl(getLabel());
        }
    },
    ZY("zy", "综艺") {
        @Override
        public String getUrl() {
            return VideoSiteUrls.youkuTopUrl(getLabel());
        }
    },
    COMIC("comic", "动漫") {
        @Override
        public String getUrl() {
            return VideoSiteUrls.youkuTopUrl(getLabel());
        }
    };
    private String key;
    private String label;

    SokuCategory(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public abstract String getUrl();
}
