/*
 * Exposes the bookmarks table of the BookmarksDbHelper database as a ContentProvider. Each
 * operation matches the incoming URI against two patterns, the whole table (code 1) and one row by
 * numeric id (code 2), and throws IllegalArgumentException for anything else. Queries accept both
 * patterns, while insert, update and delete accept only the table URI. Writes that change rows
 * notify the content resolver on the incoming URI, and query cursors watch the URI they were built
 * from, so open cursors hear of later changes.
 */
package com.bravavo.mercury.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class MercuryBookmarksContentProvider extends ContentProvider {
	private BookmarksDbHelper databaseHelper;
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH); 
	static {  
		// 添加Uri 匹配
		uriMatcher.addURI("com.bravavo.mercury.providers.mercurybookmarkscontentprovider", "bookmarks", 1);
		// Code 2 matches one numeric segment after bookmarks, e.g. bookmarks/42; query reads that
		// number back as path segment 1.
		uriMatcher.addURI("com.bravavo.mercury.providers.mercurybookmarkscontentprovider", "bookmarks/#", 2);
	} 
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		
		// Only the table URI is handled; a bookmarks/# URI reaches the default branch and throws,
		// so deleting one row goes through selection and selectionArgs instead.
		switch (MercuryBookmarksContentProvider.uriMatcher.match(uri)) {
		case 1:
			SQLiteDatabase db = databaseHelper.getWritableDatabase();
			count = db.delete("bookmarks", selection, selectionArgs);
			if(count > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String mimeType = "";
		switch (MercuryBookmarksContentProvider.uriMatcher.match(uri)) {
		case 1:
			mimeType = "vnd.android.cursor.dir/vnd.mercury.weave";
			break;
		case 2:
			mimeType = "vnd.android.cursor.item/vnd.mercury.weave";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return mimeType;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		switch (MercuryBookmarksContentProvider.uriMatcher.match(uri)) {
		case 1:
			SQLiteDatabase db = databaseHelper.getWritableDatabase();
			long id = db.insert("bookmarks", null, values);
			// SQLiteDatabase.insert returns -1 on failure, which lands in the exception branch.
			if (id > 0) {
				// The returned row URI is built from BookmarksDbHelper.contentUri, not from the
				// incoming uri.
				Uri newUri = ContentUris.withAppendedId(BookmarksDbHelper.contentUri, id);
				getContext().getContentResolver().notifyChange(uri, null);
				return newUri;
			} else {
				throw new SQLException("Failed to insert row into " + uri);
			}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		databaseHelper = new BookmarksDbHelper(getContext());
		// No database is opened here; each call asks the helper for a readable or writable
		// database when it runs.
		return true;
	}

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    	SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    	switch (MercuryBookmarksContentProvider.uriMatcher.match(uri)) {
    	case 1:
    	    queryBuilder.setTables("bookmarks");
    		break;
    	case 2:
    	    queryBuilder.setTables("bookmarks");
    	    // For bookmarks/42 this adds the clause _id = 42, which SQLiteQueryBuilder joins with
    	    // AND to any caller selection.
    	    queryBuilder.appendWhere("_id = " + uri.getPathSegments().get(1));
    		break;
    	default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
    	
    	SQLiteDatabase sqliteDb = databaseHelper.getReadableDatabase();
    	Cursor cursor = queryBuilder.query(sqliteDb, projection, selection, selectionArgs, null, null, sortOrder);
    	// Ties the cursor to the request URI so that a notifyChange from insert, update or delete
    	// tells the cursor's observers to reload.
    	cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = 0;
		
		switch (MercuryBookmarksContentProvider.uriMatcher.match(uri)) {
		case 1:
			SQLiteDatabase db = databaseHelper.getWritableDatabase();
			count = db.update("bookmarks", values, selection, selectionArgs);
			if(count > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return count;
	}
	
}
