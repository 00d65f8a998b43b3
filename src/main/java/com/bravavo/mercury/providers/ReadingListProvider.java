/*
 * Exposes six SQLite tables of the reading-list database through content URIs under one authority.
 * The static UriMatcher maps each path to a code from 1 to 6, and every CRUD method switches on
 * that code to pick the table name. onCreate must run first, because it stores the Context and
 * builds the ReadingListDatabaseHelper that each operation opens the database from. Writes notify
 * observers of the URI they touched, and query registers its cursor on the request URI. A URI
 * outside the six paths throws IllegalArgumentException everywhere except getListType, which falls
 * back to UNKOWN.
 */
package com.bravavo.mercury.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class ReadingListProvider extends ContentProvider {
	/**
	 * Codes 1 to 6 registered here are the case labels used in every switch below; NO_MATCH makes
	 * unregistered paths match as -1, which lands in each default branch.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI("com.bravavo.mercury.providers.readinglistprovider", "readinglist", 1);
		uriMatcher.addURI("com.bravavo.mercury.providers.readinglistprovider", "readinglist_temp", 2);
		uriMatcher.addURI("com.bravavo.mercury.providers.readinglistprovider", "readinglist_article", 3);
		uriMatcher.addURI("com.bravavo.mercury.providers.readinglistprovider", "reading_contact", 4);
		uriMatcher.addURI("com.bravavo.mercury.providers.readinglistprovider", "pocket_readinglist_temp", 5);
		uriMatcher.addURI("com.bravavo.mercury.providers.readinglistprovider", "pocket_table", 6);
	}
	
	
	/**
	 * Set in onCreate and used for notifyChange by bulkInsert, delete, insert and update.
	 */
	private Context context;
	/**
	 * Public base URIs, one per matched path; insert appends the new row id to these, so row 7 of
	 * readinglist is reported as .../readinglist/7. Such id URIs match no registered pattern, so
	 * passing one back into this provider throws.
	 */
	public static final Uri readingListUri = Uri.parse("content://com.bravavo.mercury.providers.readinglistprovider/readinglist");
	public static final Uri readingListTempUri = Uri.parse("content://com.bravavo.mercury.providers.readinglistprovider/readinglist_temp");
	public static final Uri readingListArticleUri = Uri.parse("content://com.bravavo.mercury.providers.readinglistprovider/readinglist_article");
	public static final Uri readingContactUri = Uri.parse("content://com.bravavo.mercury.providers.readinglistprovider/reading_contact");
	public static final Uri pocketReadingListTempUri = Uri.parse("content://com.bravavo.mercury.providers.readinglistprovider/pocket_readinglist_temp");
	public static final Uri pocketTableUri = Uri.parse("content://com.bravavo.mercury.providers.readinglistprovider/pocket_table");
	
	
	private static int unknownMode=0;
	static int readingListMode=1;
	private static int tempMode=2;
	
	static final int dbVersion = 2;
	
	/**
	 * Created in onCreate; every operation gets its database from it rather than keeping one open.
	 */
	private ReadingListDatabaseHelper dbHelper;
	
	/**
	 * Inserts the whole array in one transaction. insertOrThrow stops at the first failing row;
	 * the SQLException is caught, count becomes 0 and endTransaction without
	 * setTransactionSuccessful rolls back rows already written, so the batch is all or nothing. An
	 * unknown URI throws IllegalArgumentException, which is not caught here but still rolls back
	 * in finally. Observers are notified once per batch, before the commit.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db;
		// Starts as the array length and is returned unchanged on success; an empty array commits
		// an empty transaction and returns 0.
		int count = values.length;
		db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			switch (uriMatcher.match(uri)) {
			case 1:
				for (int i = 0; i < count; i++) {
					db.insertOrThrow("readinglist", null,
							values[i]);
				}
				context.getContentResolver().notifyChange(uri, null);
				break;
			case 2:
				for (int i = 0; i < count; i++) {
					db.insertOrThrow("readinglist_temp", null,
							values[i]);
				}
				context.getContentResolver().notifyChange(uri, null);
				break;
			case 3:
				for (int i = 0; i < count; i++) {
					db.insertOrThrow("readinglist_article", null,
							values[i]);
				}
				context.getContentResolver().notifyChange(uri, null);
				break;
			case 4:
				for (int i = 0; i < count; i++) {
					db.insertOrThrow("reading_contact", null,
							values[i]);
				}
				context.getContentResolver().notifyChange(uri, null);
				break;
			case 5:
				for (int i = 0; i < count; i++) {
					db.insertOrThrow("pocket_readinglist_temp", null,
							values[i]);
				}
				context.getContentResolver().notifyChange(uri, null);
				break;
			case 6:
				for (int i = 0; i < count; i++) {
					db.insertOrThrow("pocket_table", null,
							values[i]);
				}
				context.getContentResolver().notifyChange(uri, null);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			// Reached only when every row went in; without it endTransaction discards the whole
			// batch.
			db.setTransactionSuccessful();
		} catch (SQLException e){
			e.printStackTrace();
			count = 0;
		}finally {
			db.endTransaction();
		}
		return count;
	}
	
	
	/**
	 * Deletes rows of the mapped table matching selection and returns how many were removed; with
	 * SQLiteDatabase a null selection deletes every row. Observers are notified only when at least
	 * one row went.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db;
		int count;
		db = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case 1:
			count = db.delete("readinglist", selection,
					selectionArgs);
			break;
		case 2:
			count = db.delete("readinglist_temp", selection,
					selectionArgs);
			break;
		case 3:
			count = db.delete("readinglist_article", selection,
					selectionArgs);
			break;
		case 4:
			count = db.delete("reading_contact", selection,
					selectionArgs);
			break;
		case 5:
            count = db.delete("pocket_readinglist_temp", selection,
                    selectionArgs);
            break;
		case 6:
			count = db.delete("pocket_table", selection,
					selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (count > 0)
			context.getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * All six paths report the same directory MIME type; no per-item type is ever returned.
	 */
	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			return "vnd.android.cursor.dir/vnd.mercury.readinglist";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
	
	/**
	 * db.insert returns -1 on failure instead of throwing, so the row > 0 checks send failures to
	 * the null at the end without notifying anyone; on success the base URI plus row id is both
	 * notified and returned.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db;
		long row;
		db = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case 1:
			row = db.insert("readinglist", null, values);
			if (row > 0) {
				Uri _uri = ContentUris.withAppendedId(readingListUri, row);
				context.getContentResolver().notifyChange(_uri, null);
				return _uri;
			}
			
			break;
		case 2:
			row = db.insert("readinglist_temp", null, values);
			if (row > 0) {
				Uri _uri = ContentUris.withAppendedId(readingListTempUri, row);
				context.getContentResolver().notifyChange(_uri, null);
				return _uri;
			}

			break;
		case 3:
			row = db.insert("readinglist_article", null, values);
			if (row > 0) {
				Uri _uri = ContentUris.withAppendedId(readingListArticleUri, row);
				context.getContentResolver().notifyChange(_uri, null);
				return _uri;
			}
			break;
		case 4:
			row = db.insert("reading_contact", null, values);
			if (row > 0) {
				Uri _uri = ContentUris.withAppendedId(readingContactUri, row);
				context.getContentResolver().notifyChange(_uri, null);
				return _uri;
			}
			break;
		case 5:
        	row = db.insert("pocket_readinglist_temp", null, values);
            if (row > 0) {
            	Uri _uri = ContentUris.withAppendedId(pocketReadingListTempUri, row);
				context.getContentResolver().notifyChange(_uri, null);
				return _uri;
            }
            break;
		case 6:
        	row = db.insert("pocket_table", null, values);
            if (row > 0) {
            	Uri _uri = ContentUris.withAppendedId(pocketTableUri, row);
				context.getContentResolver().notifyChange(_uri, null);
				return _uri;
            }
            break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return null;
	}
	
	/**
	 * No database is opened here; each operation asks the helper for a readable or writable one.
	 */
	@Override
	public boolean onCreate() {
		context = getContext();
		dbHelper = new ReadingListDatabaseHelper(context);
		return true;
	}
	
	/**
	 * Selects the table for the matched code and runs the caller's projection, selection,
	 * arguments and sort order with no grouping or having clause. The cursor watches the request
	 * URI, so a later notifyChange on that URI tells its observers that the data changed.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		switch (uriMatcher.match(uri)) {
		case 1:
			qb.setTables("readinglist");
			break;
		case 2:
			qb.setTables("readinglist_temp");
			break;
		case 3:
			qb.setTables("readinglist_article");
			break;
		case 4:
			qb.setTables("reading_contact");
			break;
		case 5:
			qb.setTables("pocket_readinglist_temp");
			break;
		case 6:
			qb.setTables("pocket_table");
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Cursor c = qb.query(db, projection, selection, selectionArgs,
				null, null, sortOrder);
		if (c != null) {
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return c;
	}
	/**
	 * Same shape as delete: updates matching rows, returns the count, and notifies only when the
	 * count is positive.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db;
		int count;
		
		db = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case 1:
			count = db.update("readinglist", values,
					selection, selectionArgs);
			break;
		case 2:
			count = db.update("readinglist_temp", values,
					selection, selectionArgs);
			break;
		case 3:
			count = db.update("readinglist_article", values,
					selection, selectionArgs);
			break;
		case 4:
			count = db.update("reading_contact", values,
					selection, selectionArgs);
			break;
		case 5:
            count = db.update("pocket_readinglist_temp", values,
                    selection, selectionArgs);
            break;
		case 6:
			count = db.update("pocket_table", values,
					selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (count > 0)
			context.getContentResolver().notifyChange(uri, null);
		return count;
	}
	
	/**
	 * Only codes 1 and 5 give a list type: readinglist is READINGLIST and pocket_readinglist_temp
	 * is POCKET_LIST. Every other path, registered or not, yields UNKOWN instead of throwing.
	 */
	public static ReadingListType getListType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case 1:
			return ReadingListType.READINGLIST;
		case 5:
			return ReadingListType.POCKET_LIST;
		default:
			return ReadingListType.UNKOWN;
		}
	}
}
