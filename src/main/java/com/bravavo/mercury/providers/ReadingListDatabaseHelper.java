/*
 * Stores reading-list articles, temporary lists, article bodies, contacts and two pocket_ tables
 * in readinglist.db, and serves them through ProviderHandler calls selected by URI match codes 1
 * to 6. The same mapping holds in update, delete, query, insert and bulkInsert: 1 readinglist, 2
 * readinglist_temp, 3 readinglist_article, 4 reading_contact, 5 pocket_readinglist_temp, 6
 * pocket_table. onCreate and onUpgrade share upgrade, which adds tables cumulatively by version.
 * Writes notify observers at the request URI, query cursors listen on it, and unmatched URIs give
 * 0, null or false.
 */
package com.bravavo.mercury.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.bravavo.mercury.utils.MercuryUtils;

public class ReadingListDatabaseHelper extends SQLiteOpenHelper implements ProviderHandler {

	/**
	 * These bases are paired with match codes 1 to 6 in insert, which appends the new row id to
	 * build the returned URI.
	 */
	public static final Uri READINGLIST_URI = Uri.parse("content://" + MercuryProvider.authority
			+ "/readinglist");
	public static final Uri READINGLIST_TEMP_URI = Uri.parse("content://" + MercuryProvider.authority
			+ "/readinglist_temp");
	public static final Uri READINGLIST_ARTICLE_URI = Uri.parse("content://" + MercuryProvider.authority
			+ "/readinglist_article");
	public static final Uri READING_CONTACT_URI = Uri.parse("content://" + MercuryProvider.authority
			+ "/reading_contact");
	
	//For pocket reading list table
	public static final Uri POCKET_READINGLIST_TEMP_URI = Uri.parse("content://" + MercuryProvider.authority
			+ "/pocket_readinglist_temp");
	
	public static final Uri POCKET_TABLE_URI = Uri.parse("content://" + MercuryProvider.authority
			+ "/pocket_table");
	
	private Context context;
	
	private static int VERSION_0 = 0;
	private static int VERSION_1 = 1;
	private static int VERSION_2 = 2;

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored value, and upgrade
	 * creates tables only for steps up to version 1.
	 */
	private static final int DATABASE_VERSION = VERSION_2;

	public ReadingListDatabaseHelper(Context context) {
		// The file is opened, created or upgraded on first database access, not in this
		// constructor.
		super(context, "readinglist.db", null, DATABASE_VERSION);
		this.context = context;
	}
	
	/**
	 * The two blocks are cumulative, since each one applies when oldVersion is at or below its
	 * step. A new database passes 0 and gets the four reading tables, then the two pocket_ tables.
	 * A version 1 database gets only the two pocket_ tables, and version 2 matches the current
	 * version and is skipped.
	 */
	private void upgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		MercuryUtils.logDebug("onUpgrade--->oldVersion:"+oldVersion+" newVersion:"+newVersion);
		if(oldVersion != newVersion){
			if (oldVersion == VERSION_0) {
				db.execSQL("CREATE TABLE readinglist (_id INTEGER PRIMARY KEY AUTOINCREMENT, article_id TEXT, title TEXT, article_url TEXT, article_table_id LONG, summary TEXT, thumbnail_url TEXT, version TEXT, old_version TEXT, source TEXT, uuid TEXT, belong INTEGER, star INTEGER, hot_level INTEGER, create_time LONG, update_time LONG, time_to_read LONG, status INTEGER, reserved_text_1 TEXT, reserved_text_2 TEXT);");
				db.execSQL("CREATE TABLE readinglist_article (_id INTEGER PRIMARY KEY AUTOINCREMENT, article_id TEXT, title TEXT, article_url TEXT, content TEXT, page_direction INTEGER, reserved_text_1 TEXT, reserved_text_2 TEXT);");
				// readinglist_temp and pocket_readinglist_temp share readinglist's column layout,
				// so the same ContentValues fit any of the three.
				db.execSQL("CREATE TABLE readinglist_temp (_id INTEGER PRIMARY KEY AUTOINCREMENT, article_id TEXT, title TEXT, article_url TEXT, article_table_id LONG, summary TEXT, thumbnail_url TEXT, version TEXT, old_version TEXT, source TEXT, uuid TEXT, belong INTEGER, star INTEGER, hot_level INTEGER, create_time LONG, update_time LONG, time_to_read LONG, status INTEGER, reserved_text_1 TEXT, reserved_text_2 TEXT);");
				db.execSQL("CREATE TABLE reading_contact (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, email TEXT, source TEXT, visit INTEGER, reserved_text_1 TEXT, reserved_text_2 TEXT);");
	        }
			if (oldVersion <= VERSION_1) {
				MercuryUtils.logDebug("onUpgrade--->add new table POCKET_LIST_TEMP_TABLE");
				db.execSQL("CREATE TABLE pocket_readinglist_temp (_id INTEGER PRIMARY KEY AUTOINCREMENT, article_id TEXT, title TEXT, article_url TEXT, article_table_id LONG, summary TEXT, thumbnail_url TEXT, version TEXT, old_version TEXT, source TEXT, uuid TEXT, belong INTEGER, star INTEGER, hot_level INTEGER, create_time LONG, update_time LONG, time_to_read LONG, status INTEGER, reserved_text_1 TEXT, reserved_text_2 TEXT);");
				db.execSQL("CREATE TABLE pocket_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, article_id TEXT, title TEXT, article_url TEXT, content TEXT, item_id TEXT, resolved_id TEXT, reserved_text_1 TEXT, reserved_text_2 TEXT);");
	        }
		}
	}
	
	/**
	 * Code 1 maps to READINGLIST and code 5, the pocket_readinglist_temp table, maps to
	 * POCKET_LIST. Every other code, including the temp, article, contact and pocket_table codes,
	 * maps to UNKOWN.
	 */
	public static ReadingListType getListType(Uri uri) {
		switch (readingListMatcher.match(uri)) {
		case 1:
			return ReadingListType.READINGLIST;

		case 5:
			return ReadingListType.POCKET_LIST;

		default:
			return ReadingListType.UNKOWN;
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// A null selection updates every row in the chosen table, and an unmatched URI returns 0
		// without notifying.
		int count = 0;
		SQLiteDatabase db = getWritableDatabase();
		switch (readingListMatcher.match(uri)) {
		case 1:
			count = db.update("readinglist", values, selection,
					selectionArgs);
			break;
		case 2:
			count = db.update("readinglist_temp", values, selection,
					selectionArgs);
			break;
		case 3:
			count = db.update("readinglist_article", values, selection,
					selectionArgs);
			break;
		case 4:
			count = db.update("reading_contact", values, selection,
					selectionArgs);
			break;
		case 5:
			count = db.update("pocket_readinglist_temp", values, selection,
					selectionArgs);
			break;
		case 6:
			count = db.update("pocket_table", values, selection,
					selectionArgs);
			break;
		default:
			break; 
		}

		if (count > 0) {
			context.getContentResolver().notifyChange(uri, null);
		}
		
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// This uses the same table mapping as update, and observers hear about it only when at
		// least one row was removed.
		int count = 0;
		SQLiteDatabase db = getWritableDatabase();
		switch (readingListMatcher.match(uri)) {
		case 1:
			count = db.delete("readinglist",selection, selectionArgs);
			break;
		case 2:
			count = db.delete("readinglist_temp",selection, selectionArgs);
			break;
		case 3:
			count = db.delete("readinglist_article",selection, selectionArgs);
			break;
		case 4:
			count = db.delete("reading_contact",selection, selectionArgs);
			break;
		
		case 5:
			count = db.delete("pocket_readinglist_temp", selection, selectionArgs);
			break;
		case 6:
			count = db.delete("pocket_table", selection, selectionArgs);
			break;
		default:
			break;
		}
		if (count > 0) {
			context.getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		// The database is opened before the URI is checked, so an unmatched URI can still cause
		// creation or upgrade and then receives null.
		SQLiteDatabase db = this.getReadableDatabase();
		switch (readingListMatcher.match(uri)) {
		case 1:
			queryBuilder.setTables("readinglist");
			break;
		case 2:
			queryBuilder.setTables("readinglist_temp");
			break;
		case 3:
			queryBuilder.setTables("readinglist_article");
			break;
		case 4:
			queryBuilder.setTables("reading_contact");
			break;
		case 5:
			queryBuilder.setTables("pocket_readinglist_temp");
			break;
		case 6:
			queryBuilder.setTables("pocket_table");
			break;
		default:
			return cursor;
		}
		
		cursor = queryBuilder.query(db, projection, selection, selectionArgs,
				null, null, sortOrder);
		if (cursor != null) {
			// Registering on the request URI lets notifyChange from writes on that URI reach
			// holders of this cursor.
			cursor.setNotificationUri(context.getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The returned URI is the table's fixed base plus the new id. A -1 from a rejected insert
		// and an unmatched code both fall through to null, and only successful inserts notify.
		SQLiteDatabase db = getWritableDatabase();
		switch (readingListMatcher.match(uri)) {
		case 1:
			long rowId_readinglist = db.insert("readinglist", null, values);
			if (rowId_readinglist > 0) {
				Uri retUri = ContentUris.withAppendedId(READINGLIST_URI, rowId_readinglist);
				context.getContentResolver().notifyChange(uri, null);
				return retUri;
			}
			break;
		case 2:
			long rowId_readinglist_temp = db.insert("readinglist_temp", null, values);
			if (rowId_readinglist_temp > 0) {
				Uri retUri = ContentUris.withAppendedId(READINGLIST_TEMP_URI, rowId_readinglist_temp);
				context.getContentResolver().notifyChange(uri, null);
				return retUri;
			}
			break;
		case 3:
			long rowId_readinglist_article = db.insert("readinglist_article", null, values);
			if (rowId_readinglist_article > 0) {
				Uri retUri = ContentUris.withAppendedId(READINGLIST_ARTICLE_URI, rowId_readinglist_article);
				context.getContentResolver().notifyChange(uri, null);
				return retUri;
			}
			break;
		case 4:
			long rowId_reading_contact = db.insert("reading_contact", null, values);
			if (rowId_reading_contact > 0) {
				Uri retUri = ContentUris.withAppendedId(READING_CONTACT_URI, rowId_reading_contact);
				context.getContentResolver().notifyChange(uri, null);
				return retUri;
			}
			break;
		case 5:
			long rowId_pocket_table = db.insert("pocket_readinglist_temp", null, values);
			if (rowId_pocket_table > 0) {
				Uri retUri = ContentUris.withAppendedId(POCKET_READINGLIST_TEMP_URI, rowId_pocket_table);
				context.getContentResolver().notifyChange(uri, null);
				return retUri;
			}
			break;
		case 6:
			long rowId_pocket_tabl = db.insert("pocket_table", null, values);
			if (rowId_pocket_tabl > 0) {
				Uri retUri = ContentUris.withAppendedId(POCKET_TABLE_URI, rowId_pocket_tabl);
				context.getContentResolver().notifyChange(uri, null);
				return retUri;
			}
			break;
		default:
			break;
		}
		return null;
	}

	@Override
	public String getType(Uri uri) {
		String contentType = null;
		// All six tables report the same MIME type, and an unmatched URI gives null.
		switch (readingListMatcher.match(uri)) {
		case 1:
			contentType = "vnd.android.cursor.dir/vnd.mercury.readinglist";
			break;
		case 2:
			contentType = "vnd.android.cursor.dir/vnd.mercury.readinglist";
			break;
		case 3:
			contentType = "vnd.android.cursor.dir/vnd.mercury.readinglist";
			break;
		case 4:
			contentType = "vnd.android.cursor.dir/vnd.mercury.readinglist";
			break;
		case 5:
			contentType = "vnd.android.cursor.dir/vnd.mercury.readinglist";
			break;
		case 6:
			contentType = "vnd.android.cursor.dir/vnd.mercury.readinglist";
			break;
		}
		return contentType;
	}

	@Override
	public boolean bulkInsert(Uri uri, ContentValues[] values) {
		boolean isSucess = false;
		// values must be non-null, because its length is read before the transaction begins.
		int num = values.length;
		SQLiteDatabase db = getWritableDatabase();
		// One transaction covers the whole batch, so its rows are committed together or not at
		// all.
		db.beginTransaction();
		try {	
			switch(readingListMatcher.match(uri)) {
			case 1:	
				for (int i = 0; i < num;i++) {
					// insertOrThrow is used instead of insert, so a rejected row raises
					// SQLException and skips setTransactionSuccessful. That rolls back every
					// earlier row of the batch.
					db.insertOrThrow("readinglist", null, values[i]);
				}
				
				context.getContentResolver().notifyChange(uri, null);
				break;
			
			case 2:
				for (int i = 0; i < num;i++) {
					db.insertOrThrow("readinglist_temp", null, values[i]);
				}
				context.getContentResolver().notifyChange(uri, null);
				break;
				
			case 3:
				for (int i = 0; i < num;i++) {
					db.insertOrThrow("readinglist_article", null, values[i]);
				}
				context.getContentResolver().notifyChange(uri, null);
				break;
				
			case 4:
				for (int i = 0; i < num;i++) {
					db.insertOrThrow("reading_contact", null, values[i]);
				}
				context.getContentResolver().notifyChange(uri, null);
				break;
				
			case 5:
				for (int i = 0; i < num;i++) {
					db.insertOrThrow("pocket_readinglist_temp", null, values[i]);
				}
				context.getContentResolver().notifyChange(uri, null);
				break;
				
			case 6:
				for (int i = 0; i < num;i++) {
					db.insertOrThrow("pocket_table", null, values[i]);
				}
				context.getContentResolver().notifyChange(uri, null);
				break;

			default:
				// Returning here still runs the finally block, which ends the transaction without
				// the success mark, so nothing is committed.
				return isSucess;
			}
			db.setTransactionSuccessful();
			isSucess = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// The batch commits here only if the success mark was set. Otherwise every row
			// inserted in this call is discarded.
			db.endTransaction();
		}
		// a matched uri reports success only when every row was inserted
		return isSucess;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		MercuryUtils.logDebug("onCreate--->");
		// A new file runs both blocks of upgrade, starting from version 0.
		upgrade(db, VERSION_0, DATABASE_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		MercuryUtils.logDebug("onUpgrade--->");
		upgrade(db, oldVersion, newVersion);
	}

}
