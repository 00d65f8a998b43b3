/*
 * Fixed set of news channels, each with a display label and a numeric id from its own getChannelId
 * override. NewsApi.parseChannels matches that id, as a decimal string, against the pk field of
 * the channel list to find each channel's feed URL.
 */
package com.bravavo.mercury.utils.filter;

public enum NewsChannel {

    NEWS_INTER("国际资讯") {
        @Override
        public int getChannelId() {
            return 2;
        }
    },
    NEWS_FINANCE("财经资讯") {
        @Override
        public int getChannelId() {
            return 4;
        }
    },
    NEWS_CAR("汽车频道") {
        @Override
        public int getChannelId() {
            return 7;
        }
    },
    NEWS_SPORT("体育频道") {
        @Override
        public int getChannelId() {
            return 8;
        }
    },
    NEWS_ENTER("娱乐八卦") {
        @Override
        public int getChannelId() {
            return 9;
        }
    },
    NEWS_TECH("科技频道") {
        @Override
        public int getChannelId() {
            return 13;
        }
    },
    NEWS_HOT("头条热点") {
        @Override
        public int getChannelId() {
            return 660;
        }
    };

    private String label;

    NewsChannel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Ids should stay distinct, because parseChannels matches channels by id alone.
     */
    public abstract int getChannelId();
}
