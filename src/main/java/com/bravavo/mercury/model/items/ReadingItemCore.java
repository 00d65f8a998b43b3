/*
 * Shared base for reading items, holding a Context, row id, article id, title and source URL.
 */
package com.bravavo.mercury.model.items;

import android.content.Context;

public abstract class ReadingItemCore {

    protected Context context;

    protected long id;
    protected String articleId;
    protected String title, sourceUrl;

    public ReadingItemCore(Context context) {
        this.context = context;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        // The literal string "null" is ignored and the old value is kept, but an actual null is
        // still stored. The same rule holds for setTitle and setSourceUrl.
        if (!"null".equals(articleId)) {
            this.articleId = articleId;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setTitle(String title) {
        if (!"null".equals(title)) {
            this.title = title;
        }
    }

    public void setSourceUrl(String sourceUrl) {
        if (!"null".equals(sourceUrl)) {
            this.sourceUrl = sourceUrl;
        }
    }
}
