/*
 * Stores adblock domain counts in their own SQLite database and serves them as one of the
 * provider's handlers. Each operation matches the URI against the adblock matcher, where 100 is
 * the whole table and 101 a single row by numeric id. Any other URI yields null, zero or false, so
 * the provider moves on to the next handler. No change notifications are sent for this table.
 */
package com.bravavo.mercury.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class AdblockDbHelper extends SQLiteOpenHelper implements ProviderHandler {
    public AdblockDbHelper(Context context) {
        super(context, "adblock.db", null, 1);
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int affectedRows = 0;
        SQLiteDatabase db = getWritableDatabase();
        switch (adblockMatcher.match(uri)) {
            case 100:
                affectedRows = db.update("adblock", values, selection, selectionArgs);
                break;
            case 101:
                // Item URIs ignore the caller's selection and match on the id taken from the path.
                affectedRows = db.update("adblock", values, "_id=?", new String[]{AdblockColumns.getId(uri)});
                break;
        }
        return affectedRows;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int affectedRows = 0;
        SQLiteDatabase db = getWritableDatabase();
        switch (adblockMatcher.match(uri)) {
            case 100:
                affectedRows = db.delete("adblock", selection, selectionArgs);
                break;
            case 101:
                affectedRows = db.delete("adblock", "_id=?", new String[]{AdblockColumns.getId(uri)});
                break;
        }
        return affectedRows;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        switch (adblockMatcher.match(uri)) {
            case 100:
                cursor = db.query("adblock", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 101:
                // Item queries likewise drop the selection and sort order, since the primary key
                // lets at most one row match.
                cursor = db.query("adblock", projection, "_id=?", new String[]{AdblockColumns.getId(uri)}, null, null, null);
                break;
        }
        return cursor;
    }

    public Uri insert(Uri uri, ContentValues values) {
        Uri _uri = null;
        SQLiteDatabase db = getWritableDatabase();
        long id = 0;
        // Only the table URI accepts inserts; an item URI leaves id at 0 and returns null.
        switch (adblockMatcher.match(uri)) {
            case 100:
                id = db.insert("adblock", null, values);
                break;
        }
        // db.insert returns -1 on failure, including a duplicate adblock_domain rejected by the
        // unique constraint, so only a real row id produces a URI.
        if (id > 0) {
            _uri = AdblockColumns.buildUri(String.valueOf(id));
        }
        return _uri;
    }

    public String getType(Uri uri) {
        String type = null;
        switch (adblockMatcher.match(uri)) {
            case 100:
                type = "vnd.android.cursor.dir/vnd.com.bravavo.mercury.adblock";
                break;
            case 101:
                type = "vnd.android.cursor.item/vnd.com.bravavo.mercury.adblock";
                break;
        }
        return type;
    }

    public boolean bulkInsert(Uri uri, ContentValues[] values) {
        // Returning false means bulk inserts are never claimed here.
        return false;
    }

    public void onCreate(SQLiteDatabase db) {
        // Each domain may appear once; ON CONFLICT FAIL makes a second insert of the same domain
        // fail rather than replace the row.
        db.execSQL("CREATE TABLE adblock(_id INTEGER PRIMARY KEY AUTOINCREMENT, adblock_domain TEXT NOT NULL, adblock_count INTEGER NOT NULL, adblock_last_updated INTEGER NOT NULL, UNIQUE(adblock_domain) ON CONFLICT FAIL)");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
