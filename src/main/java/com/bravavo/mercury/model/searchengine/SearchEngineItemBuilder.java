/*
 * Collects search engine fields one call at a time and returns an item only when every required
 * field has been set; otherwise build returns null. Fields left unset keep the sentinel -1 or
 * null, while rowId and custom are optional and default to -1 and false.
 */
package com.bravavo.mercury.model.searchengine;

public class SearchEngineItemBuilder {

    private int rowId = -1;
    private int category = -1;
    private int platform = -1;
    private String icon = null;
    private String title = null;
    private int type = -1;
    private int favorite = -1;
    private String url = null;
    private boolean custom = false;

    public SearchEngineItem build() {
        // Each required field must differ from its sentinel, so a value that really is -1 also
        // fails. A platform of 1 is rejected as well. For example, with every field set, platform
        // 2 builds an item and platform 1 yields null. Callers must handle the null result.
        boolean validate = category != -1 && platform != -1 && platform != 1 && icon != null &&
                title != null && type != -1 && favorite != -1 && url != null;
        return validate ?
                new SearchEngineItem(rowId, category, platform, icon, title, type, favorite, url, custom)
                : null;
    }

    public SearchEngineItemBuilder rowId(int rowId) {
        this.rowId = rowId;
        return this;
    }

    public SearchEngineItemBuilder icon(String icon) {
        this.icon = icon;
        return this;
    }

    public SearchEngineItemBuilder custom(boolean custom) {
        this.custom = custom;
        return this;
    }

    public SearchEngineItemBuilder category(int category) {
        this.category = category;
        return this;
    }

    public SearchEngineItemBuilder title(String title) {
        this.title = title;
        return this;
    }

    public SearchEngineItemBuilder platform(int platform) {
        this.platform = platform;
        return this;
    }

    public SearchEngineItemBuilder url(String url) {
        this.url = url;
        return this;
    }

    public SearchEngineItemBuilder type(int type) {
        this.type = type;
        return this;
    }

    public SearchEngineItemBuilder favorite(int favorite) {
        this.favorite = favorite;
        return this;
    }
}
