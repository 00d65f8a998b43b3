/*
 * Reading-list item that can carry its stored content as a ReadingContentItem, either set directly
 * or loaded while reading a cursor row.
 */
package com.bravavo.mercury.model.items;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravavo.mercury.utils.db.ItemStore;

public class ReadingListItem extends ReadingItem {

    private ReadingContentItem contentItem;

    public ReadingListItem(Context context) {
        super(context);
    }

    public ReadingContentItem getPocketContentItem() {
        return contentItem;
    }

    @Override
    public void readCursor(Cursor c) {
        // The base class reads the row first, so articleId is current before the lookup. An empty
        // articleId skips the lookup and leaves any earlier content item in place.
        super.readCursor(c);
        if (!TextUtils.isEmpty(articleId)) {
            contentItem = ItemStore.findByArticleId(context, articleId);
        }
    }

    public void setContentItem(ReadingContentItem item) {
        contentItem = item;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(super.toString());
        if (contentItem != null)
            builder.append("mPockListContentItem:[" + contentItem.toString() + "] ");
        return builder.toString();
    }
}
