/*
 * Enumerates the novel trend lists; each of the seven constants carries a key and overrides both
 * abstract methods to give its own list and detail addresses. TrendSourceSubscriber builds its
 * request from getListUrl, and parseTrendingJson uses buildUrl, which appends a keyword to
 * getDetailUrl, as an item's default link.
 */
package com.bravavo.mercury.utils.filter;

/**
 * novel trend source
 */
public enum TrendSource {
    ALL("novel_top_all") {
        @Override
        public String getListUrl() {
            return "http://top.baidu.com/mobile/buzz?b=533&c=";
        }

        @Override
        public String getDetailUrl() {
            // Detail addresses end with a slash so buildUrl can append the query directly.
            return "http://top.baidu.com/m/#detail/533/";
        }
    }, XUAN_QI("novel_top_xq") {
        @Override
        public String getListUrl() {
            return "http://top.baidu.com/mobile/buzz?b=582&c=";
        }

        @Override
        public String getDetailUrl() {
            return "http://top.baidu.com/m/#detail/582/";
        }
    }, YAN_QING("novel_top_yq") {
        @Override
        public String getListUrl() {
            return "http://top.baidu.com/mobile/buzz?b=584&c=";
        }

        @Override
        public String getDetailUrl() {
            return "http://top.baidu.com/m/#detail/584/";
        }
    }, XIAN_XIA("novel_top_xx") {
        @Override
        public String getListUrl() {
            return "http://top.baidu.com/mobile/buzz?b=583&c=";
        }

        @Override
        public String getDetailUrl() {
            return "http://top.baidu.com/m/#detail/583/";
        }
    }, XUANYI("novel_top_xy") {
        @Override
        public String getListUrl() {
            return "http://top.baidu.com/mobile/buzz?b=585&c=";
        }

        @Override
        public String getDetailUrl() {
            return "http://top.baidu.com/m/#detail/585/";
        }
    }, LI_JUN("novel_top_lj") {
        @Override
        public String getListUrl() {
            return "http://top.baidu.com/mobile/buzz?b=586&c=";
        }

        @Override
        public String getDetailUrl() {
            return "http://top.baidu.com/m/#detail/586/";
        }
    }, WAN_JIE("novel_top_wj") {
        @Override
        public String getListUrl() {
            return "http://top.baidu.com/mobile/buzz?b=588&c=";
        }

        @Override
        public String getDetailUrl() {
            return "http://top.baidu.com/m/#detail/588/";
        }
    };

    /**
     * Per-constant identifier returned by getKey, distinct for each of the seven constants.
     */
    private String key;

    private TrendSource(String key) {
        this.key = key;
    }

    /**
     * list url
     *
     * @return
     */
    public abstract String getListUrl();

    /**
     * get detail url
     *
     * @return
     */
    public abstract String getDetailUrl();

    /**
     * build url with query
     *
     * @param query
     * @return
     */
    public String buildUrl(final String query) {
        // Plain concatenation with no encoding, so a keyword with spaces or reserved characters
        // goes into the link as is; a query "abc" on ALL gives the ALL detail address followed by
        // abc.
        return getDetailUrl() + query;
    }

    public String getKey() {
        return key;
    }
}
