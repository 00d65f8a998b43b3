/*
 * Reads and writes download rows through the ContentResolver at
 * MercuryDatabaseHelper.DOWNLOAD_URI, matching rows mainly by the download_id column. The query
 * methods return raw cursors, which readItems or findByDownloadId turn into DownloadItem objects
 * and then close. insertItem and updateItem are synchronized on the class, so their lookup and the
 * write that follows do not interleave with other synchronized writers in the same process.
 */
package com.bravavo.mercury.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bravavo.mercury.utils.HashUtils;
import com.bravavo.mercury.providers.MercuryDatabaseHelper;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.db.ItemDao;
import com.bravavo.mercury.utils.db.ItemQueries;

import java.util.ArrayList;

public class DownloadItemStore {
    public static Cursor queryIncomplete(Context context) {
        // Matches every status except 5, the value that markCanceledByFileName writes.
        String selection = DownloadItem.COLUMNS[6] + " != ? ";
        return ItemQueries.queryRaw(context.getContentResolver(), MercuryDatabaseHelper.DOWNLOAD_URI, DownloadItem.COLUMNS,
                selection, new String[]{"5"}, null);
    }

    public static Cursor queryByDownloadId(Context context, String downloadId) {
        String selection = DownloadItem.COLUMNS[10] + " = ? ";
        return ItemQueries.queryRaw(context.getContentResolver(), MercuryDatabaseHelper.DOWNLOAD_URI, DownloadItem.COLUMNS,
                selection, new String[]{downloadId}, null);
    }

    public static synchronized Uri insertItem(Context context, DownloadItem item) {
        // When no id is set, one is made by hashing the URL plus the current time, so the same URL
        // queued twice gets two rows. An item with neither an id nor a URL is looked up by its
        // empty id.
        if (TextUtils.isEmpty(item.getDownloadId()) && !TextUtils.isEmpty(item.getDownloadUrl())) {
            item.setDownloadId(HashUtils.hash(item.getDownloadUrl() + System.currentTimeMillis()));
        }
        MercuryUtils.logDebug("DownloadProviderUtils---->insertItem:" + item.toString());
        ContentResolver contentResolver = context.getContentResolver();
        // If a row with this id already exists, nothing is written and a URI built from that row's
        // id is returned.
        DownloadItem itemByDownloadId = findByDownloadId(context, item.getDownloadId());
        if (itemByDownloadId == null) {
            // createDate is set only when a new row is really inserted.
            item.setCreateDate(System.currentTimeMillis());
            return contentResolver.insert(MercuryDatabaseHelper.DOWNLOAD_URI, item.toContentValues());
        }
        return ContentUris.withAppendedId(MercuryDatabaseHelper.DOWNLOAD_URI, itemByDownloadId.getRowId());
    }

    /**
     * Passes the cursor to ItemDao.closeCursor whatever happens; a null or empty cursor gives an
     * empty list.
     */
    public static ArrayList<DownloadItem> readItems(Cursor cursor) {
        ArrayList<DownloadItem> downloadItems = new ArrayList<DownloadItem>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    downloadItems.add(new DownloadItem(cursor));
                }
            }
        } finally {
            ItemDao.closeCursor(cursor);
        }
        return downloadItems;
    }

    public static Cursor queryPending(Context context) {
        // Matches rows whose status is 0 or 1.
        String selection = DownloadItem.COLUMNS[6] + " = ? or " + DownloadItem.COLUMNS[6] + " = ? ";
        return ItemQueries.queryRaw(context.getContentResolver(), MercuryDatabaseHelper.DOWNLOAD_URI, DownloadItem.COLUMNS,
                selection, new String[]{"0", "1"}, null);
    }

    public static DownloadItem findByDownloadId(Context context, String downloadId) {
        Cursor cursor = queryByDownloadId(context, downloadId);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // If several rows share the id, only the first one is read.
                cursor.moveToNext();
                return new DownloadItem(cursor);
            }
        } finally {
            ItemDao.closeCursor(cursor);
        }
        return null;
    }

    public static synchronized void updateItem(Context context, DownloadItem item) {
        MercuryUtils.logDebug("DownloadProviderUtils---->updateItem:" + item.toString());
        // Updates nothing when no row has this id; the check costs one extra query per update.
        if (findByDownloadId(context, item.getDownloadId()) != null) {
            context.getContentResolver().update(MercuryDatabaseHelper.DOWNLOAD_URI,
                    item.toContentValues(), DownloadItem.COLUMNS[10] + " = ? ", new String[]{item.getDownloadId()});
        }
    }

    public static ArrayList<DownloadItem> getPendingItems(Context context) {
        return readItems(queryPending(context));
    }

    public static void deleteItem(Context context, DownloadItem item) {
        context.getContentResolver().delete(MercuryDatabaseHelper.DOWNLOAD_URI, DownloadItem.COLUMNS[10] + " = ? ", new String[]{item.getDownloadId()});
    }

    /**
     * Sets status 5 on every row whose file_name equals the given full path; an empty or null name
     * changes nothing.
     */
    public static synchronized void markCanceledByFileName(Context context, String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            ContentValues values = new ContentValues();
            values.put(DownloadItem.COLUMNS[6], 5);
            context.getContentResolver().update(MercuryDatabaseHelper.DOWNLOAD_URI, values,
                    DownloadItem.COLUMNS[3] + " = ? ", new String[]{fileName});
        }

    }

    /**
     * Returns every row whose status is not 5, whatever its other status value.
     */
    public static ArrayList<DownloadItem> getActiveItems(Context context) {
        return readItems(queryIncomplete(context));
    }

    /**
     * Removes all rows with status 2 or 4 in a single delete.
     */
    public static synchronized void deleteStoppedItems(Context context) {
        context.getContentResolver().delete(MercuryDatabaseHelper.DOWNLOAD_URI,
                DownloadItem.COLUMNS[6] + " = ? or " + DownloadItem.COLUMNS[6] + " = ? ",
                new String[]{"2", "4"});
    }
}
