package com.bravavo.mercury.utils.bookmarks;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.bravavo.mercury.model.items.OfflineItem;
import com.bravavo.mercury.providers.BookmarksDbHelper;
import com.bravavo.mercury.search.SuggestionType;
import com.bravavo.mercury.suggestion.model.SuggestionData;
import com.bravavo.mercury.utils.db.ItemDao;
import com.bravavo.mercury.utils.db.ItemQueries;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes bookmarks and folders in the bookmarks table (BookmarksDbHelper). A row is an
 * OfflineItem: title, url, position (timestamp), belong = parent uuid (source), bookmark = 1 link,
 * 2 folder (state), uuid (author), status (priority, 9 = deleted but not yet synced), version
 * (category), passcode (note), auth (sortIndex), favicon (thumbnail). Rows are found by uuid.
 */
public class BookmarkDao {

    /**
     * Rows keep this status until the deletion is synced; getAllBookmarks still returns them.
     */
    private static final int STATUS_DELETED = 9;

    private static StorageType storageType = StorageType.INTERNAL;

    /** Creates the root, bar and other-bookmarks folders when the table has none yet. */
    public static void init(ContentResolver resolver) {
        // The root folder row is the marker: without it all default folders are created. readItems
        // closes the cursor.
        ArrayList<OfflineItem> roots = readItems(resolver.query(BookmarksDbHelper.contentUri, null, "uuid = ?",
                new String[] {"UUID_ROOT_ID"}, null));
        if (roots.isEmpty()) {
            BookmarkManager.getInstance().createDefaultFolders();
        }
    }

    public static void setStorageType(StorageType type) {
        storageType = type;
    }

    /**
     * Fields map onto columns as listed in the class comment. date is stamped on every write,
     * while created is added only by insert, so updates keep it.
     */
    private static ContentValues toValues(OfflineItem item) {
        ContentValues values = new ContentValues();
        values.put("title", item.getTitle());
        values.put("url", item.getUrl());
        values.put("position", item.getTimestamp());
        values.put("belong", item.getSource());
        values.put("bookmark", item.getState());
        values.put("uuid", item.getAuthor());
        values.put("status", item.getPriority());
        values.put("version", item.getCategory());
        values.put("passcode", item.getNote());
        values.put("auth", item.getSortIndex());
        values.put("date", System.currentTimeMillis());
        // Without a thumbnail the column is left out, so an update keeps the stored favicon
        // instead of clearing it.
        if (item.getThumbnail() != null) {
            values.put("favicon", item.getThumbnail());
        }
        return values;
    }

    private static OfflineItem readItem(Cursor c) {
        // Columns are looked up by name, so the cursor must carry all eleven. The callers here
        // pass a null projection for that reason.
        return new OfflineItem(c.getLong(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("title")),
                c.getString(c.getColumnIndex("url")), c.getLong(c.getColumnIndex("position")),
                c.getString(c.getColumnIndex("belong")), c.getInt(c.getColumnIndex("bookmark")),
                c.getString(c.getColumnIndex("uuid")), c.getInt(c.getColumnIndex("status")),
                c.getString(c.getColumnIndex("version")), c.getString(c.getColumnIndex("passcode")),
                c.getInt(c.getColumnIndex("auth")));
    }

    private static ArrayList<OfflineItem> readItems(Cursor c) {
        ArrayList<OfflineItem> items = new ArrayList<OfflineItem>();
        // A null cursor gives an empty list. A non-null cursor is always closed, even when reading
        // a row throws.
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    items.add(readItem(c));
                }
            } finally {
                ItemDao.closeCursor(c);
            }
        }
        return items;
    }

    public static void insert(ContentResolver resolver, OfflineItem item) {
        ContentValues values = toValues(item);
        values.put("created", System.currentTimeMillis());
        resolver.insert(BookmarksDbHelper.contentUri, values);
    }

    public static void insertBookmark(ContentResolver resolver, OfflineItem item) {
        insert(resolver, item);
    }

    /** Writes the row with the item's uuid, or adds it (a new folder); false when added. */
    public static boolean update(ContentResolver resolver, OfflineItem item) {
        // Rows are matched by uuid, so every row written this way needs one. All rows sharing that
        // uuid are updated.
        if (resolver.update(BookmarksDbHelper.contentUri, toValues(item), "uuid = ?", new String[] {item.getAuthor()}) > 0) {
            return true;
        }
        insert(resolver, item);
        return false;
    }

    public static void updateBookmark(ContentResolver resolver, OfflineItem item) {
        update(resolver, item);
    }

    /** Updates the row with the item's uuid, or adds it. */
    public static void saveItem(ContentResolver resolver, OfflineItem item) {
        update(resolver, item);
    }

    public static void save(ContentResolver resolver, OfflineItem item) {
        saveItem(resolver, item);
    }

    public static OfflineItem queryItemById(ContentResolver resolver, long id) {
        ArrayList<OfflineItem> items = readItems(resolver.query(BookmarksDbHelper.contentUri, null, "_id = ?",
                new String[] {String.valueOf(id)}, null));
        return items.isEmpty() ? null : items.get(0);
    }

    /** Rows of the kinds in typeMask (1 links, 2 folders, 3 both), not deleted, by position. */
    public static Cursor queryAll(ContentResolver resolver, int typeMask) {
        // bookmark is a bit mask (1 link, 2 folder), so history rows (0) never match. A mask of 3
        // takes both kinds.
        return ItemQueries.queryWithStatusCond(resolver, BookmarksDbHelper.contentUri, null, "(bookmark & ?) != 0",
                new String[] {String.valueOf(typeMask)}, "position asc", false);
    }

    /** Children of the folder with uuid parentId, of the kinds in typeMask. */
    public static Cursor queryChildren(ContentResolver resolver, int typeMask, String parentId) {
        return ItemQueries.queryWithStatusCond(resolver, BookmarksDbHelper.contentUri, null, "(bookmark & ?) != 0 and belong = ?",
                new String[] {String.valueOf(typeMask), parentId}, "position asc", false);
    }

    public static ArrayList<OfflineItem> getChildren(ContentResolver resolver, String parentId) {
        // 3 selects links and folders alike.
        return readItems(queryChildren(resolver, 3, parentId));
    }

    /** Every link and folder row, deleted ones included, for the sync upload. */
    public static ArrayList<OfflineItem> getAllBookmarks(ContentResolver resolver) {
        return readItems(resolver.query(BookmarksDbHelper.contentUri, null, "(bookmark & ?) != 0",
                new String[] {"3"}, "position asc"));
    }

    public static void deleteById(ContentResolver resolver, long id) {
        resolver.delete(BookmarksDbHelper.contentUri, "_id = ?", new String[] {String.valueOf(id)});
    }

    /**
     * Removes only the direct children; the children of a subfolder stay.
     */
    public static void deleteByParentId(ContentResolver resolver, String parentId) {
        resolver.delete(BookmarksDbHelper.contentUri, "belong = ?", new String[] {parentId});
    }

    public static void removeBookmarkByUUID(ContentResolver resolver, String uuid) {
        // Removes the row at once and leaves no deleted mark to sync.
        resolver.delete(BookmarksDbHelper.contentUri, "uuid = ?", new String[] {uuid});
    }

    /** Keeps the row, marked deleted, until the deletion is synced. */
    public static void markAsDeleteByUUID(ContentResolver resolver, String uuid) {
        ContentValues values = new ContentValues();
        // Only status changes; date and the other columns are left as they were.
        values.put("status", STATUS_DELETED);
        resolver.update(BookmarksDbHelper.contentUri, values, "uuid = ?", new String[] {uuid});
    }

    /** Stores the page's favicon on the rows (history and bookmarks) of url and of originalUrl. */
    public static void saveBitmap(Context context, String url, String originalUrl, Bitmap favicon) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // favicon must not be null. PNG is lossless, so the quality value 100 has no effect.
        favicon.compress(Bitmap.CompressFormat.PNG, 100, out);
        ContentValues values = new ContentValues();
        values.put("favicon", out.toByteArray());
        // When originalUrl is null, url is passed twice, so the match falls back to url alone.
        context.getContentResolver().update(BookmarksDbHelper.contentUri, values, "url = ? or url = ?",
                new String[] {url, originalUrl == null ? url : originalUrl});
    }

    /**
     * Records a visit of url: its rows get one more visit and the date, or a history row (bookmark 0)
     * is added; the history rows of url and originalUrl take the page title.
     */
    public static void updateContent(ContentResolver resolver, String url, String title, String originalUrl) {
        // Every row with this url counts, so a bookmark and its history row both get the visit.
        Cursor c = resolver.query(BookmarksDbHelper.contentUri, new String[] {"_id", "visits"}, "url = ?",
                new String[] {url}, null);
        boolean found = false;
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    found = true;
                    ContentValues values = new ContentValues();
                    values.put("visits", c.getInt(1) + 1);
                    values.put("date", System.currentTimeMillis());
                    resolver.update(BookmarksDbHelper.contentUri, values, "_id = ?", new String[] {c.getString(0)});
                }
            } finally {
                ItemDao.closeCursor(c);
            }
        }
        // The new history row gets no title here; the update below sets it.
        if (!found) {
            ContentValues values = new ContentValues();
            values.put("url", url);
            values.put("visits", 1);
            values.put("bookmark", 0);
            values.put("date", System.currentTimeMillis());
            values.put("created", System.currentTimeMillis());
            resolver.insert(BookmarksDbHelper.contentUri, values);
        }
        ContentValues values = new ContentValues();
        values.put("title", title);
        // Only history rows (bookmark 0) take the page title, so bookmark titles stay as they were
        // saved.
        resolver.update(BookmarksDbHelper.contentUri, values, "(url = ? or url = ?) and bookmark = 0",
                new String[] {url, originalUrl == null ? url : originalUrl});
    }

    /**
     * Keeps the newest size visited pages (size as the history size setting stores it): older rows
     * that are only history go, older bookmarks lose their visits.
     */
    public static void applyStoredValue(ContentResolver resolver, String size) {
        // Newest first, so position size is the first row past the limit. For example, size "100"
        // lands on the 101st visited row.
        Cursor c = resolver.query(BookmarksDbHelper.contentUri, new String[] {"date"}, "visits > 0", null, "date desc");
        if (c == null) {
            return;
        }
        try {
            // With size rows or fewer, moveToPosition fails and nothing is trimmed. A non-numeric
            // size throws NumberFormatException.
            if (c.moveToPosition(Integer.parseInt(size))) {
                String[] args = {c.getString(0)};
                // date <= that row's date, so rows sharing its date go too. Rows that are only
                // history are deleted; bookmarks lose just their visits below.
                resolver.delete(BookmarksDbHelper.contentUri, "visits > 0 and (bookmark is null or bookmark = 0) and date <= ?", args);
                ContentValues values = new ContentValues();
                values.put("visits", 0);
                // This must follow the delete. Once visits is 0, the delete's "visits > 0"
                // condition would no longer match those history rows.
                resolver.update(BookmarksDbHelper.contentUri, values, "visits > 0 and date <= ?", args);
            }
        } finally {
            ItemDao.closeCursor(c);
        }
    }

    /** Links whose title or url contains query, as omnibox suggestions. */
    public static List<SuggestionData> queryBookmarks(Context context, String query, int limit) {
        return querySuggestions(context, "bookmark = 1 and (title like ? or url like ?)", query, "position asc", limit,
                SuggestionType.BOOKMARK);
    }

    /** Visited pages whose title or url contains query, most recent first. */
    public static List<SuggestionData> queryHistory(Context context, String query, int limit) {
        return querySuggestions(context, "visits > 0 and (title like ? or url like ?)", query, "date desc", limit,
                SuggestionType.HISTORY);
    }

    private static List<SuggestionData> querySuggestions(Context context, String where, String query, String order, int limit,
            SuggestionType type) {
        // The query is bound as a LIKE argument, so % and _ inside it still act as wildcards. Null
        // matches every row.
        String like = "%" + (query == null ? "" : query) + "%";
        Cursor c = ItemQueries.queryWithStatusCond(context.getContentResolver(), BookmarksDbHelper.contentUri,
                new String[] {"title", "url", "visits"}, where, new String[] {like, like}, order, false);
        List<SuggestionData> result = new ArrayList<SuggestionData>();
        if (c != null) {
            try {
                // Stops once limit rows are collected; a limit of 0 or less gives an empty list.
                while (c.moveToNext() && result.size() < limit) {
                    result.add(new SuggestionData(c.getString(0), c.getString(1), type, c.getInt(2)));
                }
            } finally {
                ItemDao.closeCursor(c);
            }
        }
        return result;
    }
}
