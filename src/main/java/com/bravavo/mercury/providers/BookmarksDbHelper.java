/*
 * Keeps bookmarks in a SQLite database at schema version 3 and answers provider requests that the
 * bookmarks matcher recognises. Writes accept only the table URI, and each successful insert,
 * update or delete notifies observers of that URI. Query registers the returned cursor for those
 * notifications. Unmatched URIs yield null or zero so the provider can try its next handler, and
 * onUpgrade migrates older databases step by step.
 */
package com.bravavo.mercury.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class BookmarksDbHelper extends SQLiteOpenHelper implements ProviderHandler {

    /**
     * Held to reach the content resolver for change notifications.
     */
    private Context context;

    public static final Uri contentUri = Uri.parse("content://" + MercuryProvider.authority + "/bookmarks");

    public BookmarksDbHelper(Context context) {
        super(context, "bookmarks.db", null, 3);

        this.context = context;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        final SQLiteDatabase db = getWritableDatabase();

        int updateCount = 0;

        // Only code 1, the table URI, is handled; an item URI such as bookmarks/7 updates nothing
        // and returns 0.
        switch (bookmarksMatcher.match(uri)) {
            case 1:
                updateCount = db.update("bookmarks", values, selection, selectionArgs);
                break;
        }

        if (updateCount > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }

        return updateCount;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = getWritableDatabase();

        int deleteCount = 0;

        // As with update, deletes only accept the table URI together with the caller's selection.
        switch (bookmarksMatcher.match(uri)) {
            case 1:
                deleteCount = db.delete("bookmarks", selection, selectionArgs);
                break;
        }

        if (deleteCount > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }

        return deleteCount;
    }

    @Override
    public Cursor query(Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = null;

        final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        final SQLiteDatabase db = getReadableDatabase();

        switch (bookmarksMatcher.match(uri)) {
            case 1:

                builder.setTables("bookmarks");
                break;

            case 2:
                builder.setTables("bookmarks");
                // The second path segment is the row id, which the # pattern restricts to digits;
                // it is combined with any caller selection.
                builder.appendWhere("_id = " + uri.getPathSegments().get(1));
                break;
            default:
                // Returning null lets the provider pass the query to the next handler.
                return cursor;
        }

        cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        if (cursor != null) {
            // Ties the cursor to the request URI so the notifyChange calls in the write methods
            // can prompt it to reload.
            cursor.setNotificationUri(context.getContentResolver(), uri);
        }

        return cursor;
    }

    public Uri insert(Uri uri, ContentValues values) {

        final SQLiteDatabase db = getWritableDatabase();

        Uri bookmarkUri = null;

        switch (bookmarksMatcher.match(uri)) {
            case 1:

                long id = db.insert("bookmarks", null, values);

                // A failed insert returns -1, leaving the result null and sending no notification.
                if (id > 0) {
                    bookmarkUri = ContentUris.withAppendedId(contentUri, id);
                    context.getContentResolver().notifyChange(uri, null);
                }
                break;
        }
        return bookmarkUri;
    }

    @Override
    public String getType(Uri uri) {

        // Null is returned for unknown URIs, so the provider asks the next handler.
        String type = null;

        switch (bookmarksMatcher.match(uri)) {
            case 1:
                type = "vnd.android.cursor.dir/vnd.mercury.bookmarks";
                break;
            case 2:
                type = "vnd.android.cursor.item/vnd.mercury.bookmarks";
                break;
        }

        return type;
    }

    @Override
    public boolean bulkInsert(Uri uri, ContentValues[] values) {
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Fresh installs get the version 3 layout directly, so onUpgrade only serves older
        // databases.
        db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, visits INTEGER, position LONG, belong TEXT, status INTEGER, version INTEGER, uuid TEXT, passcode TEXT, auth INTEGER, date LONG, created LONG, bookmark INTEGER, favicon BLOB DEFAULT NULL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps run in order from the version after oldVersion; upgrading from 1 to 3 applies case
        // 2 and then case 3.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            switch (i) {
                case 2:
                    // Version 2 switches parent links from row ids to uuids: every row gets status
                    // 3 and the three fixed folders receive known uuids.
                    db.execSQL("UPDATE bookmarks SET status = 3");
                    db.execSQL("UPDATE bookmarks SET uuid = 'UUID_ROOT_ID' WHERE title = 'BookmarksRoot'");
                    db.execSQL("UPDATE bookmarks SET uuid = 'UUID_BAR_ID' WHERE title = 'BookmarksBar'");
                    db.execSQL("UPDATE bookmarks SET uuid = 'UUID_OTHERS_ID' WHERE title = 'OtherBookmarks'");
                    Cursor query = db.query("bookmarks",
                                            new String[]{"_id",
                                                         "title",
                                                         "belong"
                                            }, null, null, null, null, null);
                    // Replace each parent id with the parent's uuid
                    if (query.moveToFirst()) {
                        do {
                            int wid = query.getInt(query.getColumnIndex("_id"));
                            String pid = query.getString(query.getColumnIndex("belong"));
                            // belong still holds the parent's _id here; the subquery replaces it
                            // with that parent's uuid, or NULL if the parent has none.
                            db.execSQL("UPDATE bookmarks SET belong = (SELECT uuid FROM bookmarks WHERE _id = ?) WHERE _id = " + wid,
                                       new Object[]{pid});
                        } while (query.moveToNext());
                    }
                    query.close();
                    // The root has no parent row, so it gets its own marker after the loop.
                    db.execSQL("UPDATE bookmarks SET belong = 'UUID_GOD_ID' WHERE title = 'BookmarksRoot'");
                    // Rows whose parent had no uuid end up with a NULL link and are removed.
                    db.execSQL("DELETE FROM bookmarks WHERE belong IS NULL");
                    break;
                case 3:
                    // Version 3 adds the passcode and auth columns that onCreate already declares.
                    db.execSQL("alter table bookmarks add passcode TEXT");
                    db.execSQL("alter table bookmarks add auth INTEGER");
                    break;
            }
        }
    }
}
