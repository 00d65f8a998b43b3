/*
 * Stored article content. COLUMNS gives the projection whose positions readFromCursor reads, from
 * 0 for _id through 6 for resolved_id. toContentValues writes the same columns except _id. The
 * fields shared with ReadingItemCore are assigned directly here, so the cursor path skips the
 * "null" filtering in that class's setters.
 */
package com.bravavo.mercury.model.items;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class ReadingContentItem extends ReadingItemCore {

    public static final String[] COLUMNS = new String[]{"_id", "article_id",
            "title", "article_url", "content",
            "item_id", "resolved_id"};

    private String itemId;
    private String resolvedId;
    private String content;

    /**
     * Reads the row the cursor is currently on, so the cursor must already be positioned and must
     * use COLUMNS.
     */
    public ReadingContentItem(Context context, Cursor c) {
        super(context);
        readFromCursor(c);
    }

    public ReadingContentItem(Context context) {
        super(context);
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("article_id", articleId);
        values.put("title", title);
        values.put("article_url", sourceUrl);
        values.put("content", content);
        values.put("item_id", itemId);
        values.put("resolved_id", resolvedId);

        return values;
    }

    public void readFromCursor(Cursor c) {
        // Reads by position only, so a projection in another order fills the wrong fields.
        id = c.getLong(0);
        articleId = c.getString(1);
        title = c.getString(2);
        sourceUrl = c.getString(3);
        content = c.getString(4);
        itemId = c.getString(5);
        resolvedId = c.getString(6);
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setResolvedId(String resolvedId) {
        this.resolvedId = resolvedId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("mId:" + id + " ");
        builder.append("mReadingItemId:" + articleId + " ");
        builder.append("mTitle:" + title + " ");
        builder.append("mSourceUrl:" + sourceUrl + " ");
        // Includes the whole content text, so the result can be long.
        builder.append("mContent:" + content + " ");
        builder.append("mItemId:" + itemId + " ");
        builder.append("mResolvedId:" + resolvedId + " ");
        return builder.toString();
    }
}
