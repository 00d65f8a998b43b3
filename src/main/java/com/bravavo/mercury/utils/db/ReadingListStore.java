/*
 * Stores reading items through a ContentResolver on the temporary reading-list uri, keyed by
 * article id. save derives the article id from the source url when needed, looks for an existing
 * row through findByUrl, and either inserts with filled-in timestamps and a fresh uuid or rewrites
 * the existing row. The find methods wrap the query methods, turn the first cursor row into a
 * ReadingItem and close the cursor.
 */
package com.bravavo.mercury.utils.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bravavo.mercury.model.items.ReadingItem;
import com.bravavo.mercury.providers.ReadingListDatabaseHelper;
import com.bravavo.mercury.utils.HashUtils;
import com.bravavo.mercury.utils.MercuryUtils;

public class ReadingListStore {

    private static final Uri uri = ReadingListDatabaseHelper.READINGLIST_TEMP_URI;

    /**
     * Saves the given ReadingItem to the ReadingList, based on the articleId and sourceUrl. Update the
     * item if some items with the same articleId are found, otherwise insert the item.
     */
    public static Uri save(Context context, ReadingItem thisBookmark) {
        ContentResolver cr = context.getContentResolver();
        Uri result;

        // An item with no article id but a source url is keyed by the hash of that url, so later
        // saves of the same url look up the same key.
        if (TextUtils.isEmpty(thisBookmark.getArticleId())
                && !TextUtils.isEmpty(thisBookmark.getSourceUrl())) {
            thisBookmark.setArticleId(HashUtils.hash(thisBookmark.getSourceUrl()));
        }
        String articleId = thisBookmark.getArticleId();
        ReadingItem existingBookmark = findByUrl(context, articleId);

        if (null == existingBookmark) {
            // Missing timestamps fall back in a chain: with a create time of 0 the item gets now,
            // say T, and modify and state-update times of 0 then also become T.
            if(thisBookmark.getCreateTime() <= 0){
                thisBookmark.setCreateTime(System.currentTimeMillis());
            }
            if(thisBookmark.getModifyTime() <= 0){
                thisBookmark.setModifyTime(thisBookmark.getCreateTime());
            }
            if (thisBookmark.getStateUpdateTime() <= 0) {
                thisBookmark.setStateUpdateTime(thisBookmark.getCreateTime());
            }
            // Only inserts get a new uuid; an update writes whatever uuid the item already
            // carries.
            thisBookmark.setUuid(MercuryUtils.generateUuid());
            result = cr.insert(uri, thisBookmark.toContentValues());
        } else {
            // The caller's item is mutated to take the stored row id and content-table id before
            // the whole item is written over that row.
            thisBookmark.setId(existingBookmark.getId());
            thisBookmark.setReadingListContentTableId(existingBookmark.getReadingListContentTableId());
            updateById(context, thisBookmark.getId(), thisBookmark.toContentValues());
            // Updates return the table uri with the existing row id appended, not the update
            // count.
            result = ContentUris.withAppendedId(uri, existingBookmark.getId());
        }

        return result;
    }

    public static void updateById(Context context, long id, ContentValues values) {
        ContentResolver resolver = context.getContentResolver();
        resolver.update(uri, values,
                "_id = ? ", new String[] {id + ""});
    }

    public static Cursor queryAll(Context context) {
        return ItemQueries.queryAll(context, uri);
    }

    public static Cursor queryAllSorted(Context context) {
        // Newest update time first, with ties broken by star in descending order.
        String orderBy = "update_time desc  , star desc ";

        String[] columnNames = ReadingItem.columnNames;
        Cursor ret = ItemQueries.queryRaw(context.getContentResolver(), uri, columnNames,
                null, null, orderBy);

        return ret;
    }

    public static Cursor queryAllUnsorted(Context context) {
        return ItemQueries.queryAllDeleted(context, uri);
    }

    public static ReadingItem findById(Context context, long id) {
        ReadingItem returnItem = null;
        Cursor cursor = null;

        try {
            cursor = queryById(context, id);
            // Only the first row is read; null is returned when the query yields no cursor or no
            // rows, and the cursor is closed either way.
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToNext();
                returnItem = new ReadingItem(context, cursor);
            }
        } finally {
            ItemDao.closeCursor(cursor);
        }

        return returnItem;
    }

    public static Cursor queryById(Context context, long id) {
        Cursor cursor = ItemQueries.queryById(context, uri, id);
        return cursor;
    }

    public static Cursor queryByUrl(Context context, String url) {
        Cursor cursor = ItemQueries.queryByArticleId(context, uri, url);
        return cursor;
    }

    public static ReadingItem findByUrl(Context context, String url) {
        ReadingItem returnItem = null;
        Cursor cursor = null;

        try {
            cursor = ReadingListStore.queryByUrl(context, url);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToNext();
                returnItem = new ReadingItem(context, cursor);
            }
        } finally {
            ItemDao.closeCursor(cursor);
        }

        return returnItem;
    }

    /**
     * No selection is passed, so every row at the temporary uri is targeted.
     */
    public static void deleteAll(Context context) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(uri, null, null);
    }
}
