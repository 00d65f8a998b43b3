/*
 * Stores downloads, skins and search engines in one SQLite database and serves them through
 * ProviderHandler calls that pick a table by URI match code: 1 is mercury_download, 2 is skin and
 * 3 is search_engine. onCreate and onUpgrade both go through upgrade, which creates the tables the
 * stored version lacks and seeds skins and search engines with defaults. A successful update,
 * delete or insert notifies the ContentResolver at the request URI, and query cursors are
 * registered on that URI, so cursor holders hear about later writes. Unmatched URIs yield 0, null
 * or false rather than an exception.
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

import com.bravavo.mercury.model.items.PluginItem;
import com.bravavo.mercury.model.searchengine.SearchEngineItem;
import com.bravavo.mercury.model.searchengine.SearchEngineManager;
import com.bravavo.mercury.utils.MercuryUtils;

import java.util.List;

public class MercuryDatabaseHelper extends SQLiteOpenHelper implements ProviderHandler{
	
	/**
	 * Each of these bases gets the new row id appended in insert, so the returned URI uses the
	 * base even when the caller passed a different URI.
	 */
	public static final Uri SKIN_URI = Uri.parse("content://" + MercuryProvider.authority
			+ "/skin");
	
	public static final Uri DOWNLOAD_URI = Uri.parse("content://" + MercuryProvider.authority
			+ "/mercury_download");
	
	public static final Uri SEARCH_ENGINE_URI = Uri.parse("content://" + MercuryProvider.authority
			+ "/search_engine");
	
	private static int VERSION_0 = 0;
	private static int VERSION_1 = 1;
	private static int VERSION_2 = 2;
	private static int VERSION_3 = 3;

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored value, and upgrade needs
	 * a branch for each older version to reach this schema.
	 */
	private static final int DATABASE_VERSION = VERSION_3;
	
	private Context context;

	public MercuryDatabaseHelper(Context context) {
		// The database file is opened, created or upgraded on the first getReadableDatabase or
		// getWritableDatabase call, not in this constructor.
		super(context, "mercury_database.db", null,
				DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Seeds search_engine with each item SearchEngineManager loads from assets, all in one
	 * transaction.
	 */
	private static void insertDefaultSearchEngines(Context context, SQLiteDatabase db)
	{
		// This nests inside the transaction SQLiteOpenHelper holds during onCreate and onUpgrade,
		// so a later failure in the same upgrade also discards these rows.
		db.beginTransaction();
		List<SearchEngineItem> searchEngines = SearchEngineManager.getInstance(context).loadDefaultFromAssets();
		for(SearchEngineItem searchEngineItem : searchEngines){
			db.insert("search_engine", null, searchEngineItem.toContentValues());
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Inserts six skin rows sharing one timestamp for install and update time: a type 0 row
	 * described as Default with empty name and version, then five type 1 asset themes that share
	 * one thumbnail file.
	 */
	private void insertDefaultSkins(SQLiteDatabase db) {
		long updateTime = System.currentTimeMillis();
		
		PluginItem item1 = new PluginItem();
		item1.setName("");
		item1.setPath("");
		item1.setDescription("Default");
		item1.setType(0);
		item1.setVersion("");
		item1.setThumbnailUri("");
		item1.setUpdateTime(updateTime);
		item1.setInstallTime(updateTime);
		db.insert("skin", null, item1.toContentValues());
		
		PluginItem item2 = new PluginItem();
		item2.setName("assets_theme_skin01");
		item2.setPath("");
		item2.setDescription("Rain");
		item2.setType(1);
		item2.setVersion("0.0");
		item2.setThumbnailUri("theme_skin_thumbnail.png");
		item2.setUpdateTime(updateTime);
		item2.setInstallTime(updateTime);
		db.insert("skin", null, item2.toContentValues());
		
		PluginItem item3 = new PluginItem();
		item3.setName("assets_theme_black");
		item3.setPath("");
		item3.setDescription("black");
		item3.setType(1);
		item3.setVersion("0.0");
		item3.setThumbnailUri("theme_skin_thumbnail.png");
		item3.setUpdateTime(updateTime);
		item3.setInstallTime(updateTime);
		db.insert("skin", null, item3.toContentValues());
		
		PluginItem item4 = new PluginItem();
		item4.setName("assets_theme_skin02");
		item4.setPath("");
		item4.setDescription("Beach");
		item4.setType(1);
		item4.setVersion("0.0");
		item4.setThumbnailUri("theme_skin_thumbnail.png");
		item4.setUpdateTime(updateTime);
		item4.setInstallTime(updateTime);
		db.insert("skin", null, item4.toContentValues());
		
		PluginItem item5 = new PluginItem();
		item5.setName("assets_theme_quiet");
		item5.setPath("");
		item5.setDescription("Quiet");
		item5.setType(1);
		item5.setVersion("0.0");
		item5.setThumbnailUri("theme_skin_thumbnail.png");
		item5.setUpdateTime(updateTime);
		item5.setInstallTime(updateTime);
		db.insert("skin", null, item5.toContentValues());
		
		PluginItem item6 = new PluginItem();
		item6.setName("assets_theme_harvest");
		item6.setPath("");
		item6.setDescription("Harvest");
		item6.setType(1);
		item6.setVersion("0.0");
		item6.setThumbnailUri("theme_skin_thumbnail.png");
		item6.setUpdateTime(updateTime);
		item6.setInstallTime(updateTime);
		db.insert("skin", null, item6.toContentValues());
	}
	
	/**
	 * The branches are exclusive, and each one creates every table its starting version lacks. For
	 * example, a new install passes 0 and gets mercury_download, skin and search_engine plus
	 * defaults. A version 1 database already has mercury_download, so it gets only skin and
	 * search_engine. Version 2 gets only search_engine.
	 */
	private void upgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		MercuryUtils.logDebug("onUpgrade--->oldVersion:"+oldVersion+" newVersion:"+newVersion);
		if(oldVersion != newVersion){	
			if(oldVersion == VERSION_0){
				db.execSQL("CREATE TABLE mercury_download (_id INTEGER PRIMARY KEY AUTOINCREMENT, download_id TEXT, source_url TEXT, download_url TEXT, file_name TEXT, total_size LONG, downloaded_size LONG, create_date LONG, done_date LONG, status INTEGER, support_resume INTEGER, reserved_text_1 TEXT, reserved_text_2 TEXT);");
				db.execSQL("CREATE TABLE skin (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, PATH TEXT, description TEXT, TYPE INTEGER, thumbnail_uri TEXT, version TEXT, update_time LONG, INSTALL_TIME LONG, ext_1 TEXT, ext_2 TEXT, ext_3 TEXT, ext_4 TEXT, ext_5 TEXT);");
				insertDefaultSkins(db);		
				// search_engine_custom separates user-added rows from defaults, and
				// resetDefaultSearchEngines deletes only rows where it is 0.
				db.execSQL("CREATE TABLE search_engine(_id INTEGER PRIMARY KEY AUTOINCREMENT, search_engine_folder INTEGER, search_engine_platform INTEGER, search_engine_icon TEXT, search_engine_title TEXT, search_engine_type INTEGER, search_engine_fav INTEGER, search_engine_fav_time INTEGER, search_engine_url TEXT, search_engine_custom INTEGER)");
				insertDefaultSearchEngines(context, db);
				
			}else if(oldVersion == VERSION_1){
				db.execSQL("CREATE TABLE skin (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, PATH TEXT, description TEXT, TYPE INTEGER, thumbnail_uri TEXT, version TEXT, update_time LONG, INSTALL_TIME LONG, ext_1 TEXT, ext_2 TEXT, ext_3 TEXT, ext_4 TEXT, ext_5 TEXT);");
				insertDefaultSkins(db);
				db.execSQL("CREATE TABLE search_engine(_id INTEGER PRIMARY KEY AUTOINCREMENT, search_engine_folder INTEGER, search_engine_platform INTEGER, search_engine_icon TEXT, search_engine_title TEXT, search_engine_type INTEGER, search_engine_fav INTEGER, search_engine_fav_time INTEGER, search_engine_url TEXT, search_engine_custom INTEGER)");
				insertDefaultSearchEngines(context, db);
				
			}else if(oldVersion == VERSION_2){
				db.execSQL("CREATE TABLE search_engine(_id INTEGER PRIMARY KEY AUTOINCREMENT, search_engine_folder INTEGER, search_engine_platform INTEGER, search_engine_icon TEXT, search_engine_title TEXT, search_engine_type INTEGER, search_engine_fav INTEGER, search_engine_fav_time INTEGER, search_engine_url TEXT, search_engine_custom INTEGER)");
				insertDefaultSearchEngines(context, db);
			}else if(oldVersion == VERSION_3){
				// Reached only when the stored version is 3 and a different newVersion arrives. It
				// refreshes the default search engines without changing the schema.
				resetDefaultSearchEngines(context, db);
			}
		}
	}
	
	// Replaces the non-custom search engines with the current defaults
	private static void resetDefaultSearchEngines(Context context, SQLiteDatabase db) {
		SearchEngineManager manager = SearchEngineManager.getInstance(context);
		// The version is read before and after loadDefaultFromAssets, and rows are replaced only
		// when the later value is higher. For example, 4 then 5 triggers a reset, while 5 then 5
		// leaves the table alone.
		int preVersion = manager.getVersion();
		List<SearchEngineItem> searchEngines = manager.loadDefaultFromAssets();
		if(preVersion < manager.getVersion()){
			db.beginTransaction();
			// Custom rows, where search_engine_custom is not 0, survive the reset untouched.
			db.delete("search_engine", "search_engine_custom=?", new String[]{"0"});
			for (SearchEngineItem searchEngineItem : searchEngines) {
				ContentValues contentValues = searchEngineItem.toContentValues();
				// Each reinserted default starts unfavorited, and INTEGER affinity stores the
				// string as the number 0.
				contentValues.put("search_engine_fav", "0");
				db.insert("search_engine", null, contentValues);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// selection and selectionArgs pass straight through as the WHERE clause, so a null
		// selection updates every row of the chosen table. An unmatched URI returns 0 and sends no
		// notification.
		int count = 0;
		SQLiteDatabase db = getWritableDatabase();
		switch (downloadMatcher.match(uri)) {
		case 1:
			count = db.update("mercury_download", values, selection,
					selectionArgs);
			break;
		case 2:
			count = db.update("skin", values, selection,
					selectionArgs);
			break;
		case 3:
			count = db.update("search_engine",values, selection, selectionArgs);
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
		// This uses the same table mapping as update, and a null selection deletes every row.
		// Observers are notified only when at least one row was removed.
		int count = 0;
		SQLiteDatabase db = getWritableDatabase();
		switch (downloadMatcher.match(uri)) {
		case 1:
			count = db.delete("mercury_download",selection, selectionArgs);
			break;
		case 2:
			count = db.delete("skin",selection, selectionArgs);
			break;
		case 3:
			count = db.delete("search_engine",selection, selectionArgs);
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
		// The database is opened before the URI is checked, so an unmatched URI can still trigger
		// creation or upgrade before it gets a null cursor.
		SQLiteDatabase db = this.getReadableDatabase();
		switch (downloadMatcher.match(uri)) {
		case 1:
			queryBuilder.setTables("mercury_download");
			break;
		case 2:
			queryBuilder.setTables("skin");
			break;
		case 3:
			queryBuilder.setTables("search_engine");
			break;
		default:
			return cursor;
		}
		cursor = queryBuilder.query(db, projection, selection, selectionArgs,
				null, null, sortOrder);
		if (cursor != null) {
			// Registering on the request URI lets notifyChange from later writes on that URI reach
			// whoever holds this cursor.
			cursor.setNotificationUri(context.getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// A rejected insert returns -1, which fails the greater-than-zero check. That case and an
		// unmatched URI both fall through to null without notifying.
		SQLiteDatabase db = getWritableDatabase();
		switch (downloadMatcher.match(uri)) {
		case 1:
			long rowId_download = db.insert("mercury_download", null, values);
			if (rowId_download > 0) {
				Uri retUri = ContentUris.withAppendedId(DOWNLOAD_URI, rowId_download);
				context.getContentResolver().notifyChange(uri, null);
				return retUri;
			}
			break;
		case 2:
			long rowId_skin = db.insert("skin", null, values);
			if (rowId_skin > 0) {
				Uri retUri = ContentUris.withAppendedId(SKIN_URI, rowId_skin);
				context.getContentResolver().notifyChange(uri, null);
				return retUri;
			}
			break;
		case 3:
			long rowId_search_engine = db.insert("search_engine", null, values);
			if (rowId_search_engine > 0) {
				Uri retUri = ContentUris.withAppendedId(SEARCH_ENGINE_URI, rowId_search_engine);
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
		// Match code 3 and unmatched URIs get null.
		String contentType = null;
		switch (downloadMatcher.match(uri)) {
		case 1:
			contentType = "vnd.android.cursor.dir/vnd.mercury.download";
			break;
		case 2:
			contentType = "vnd.android.cursor.dir/vnd.mercury.skin";
			break;
		}
		return contentType;
	}

	@Override
	public boolean bulkInsert(Uri uri, ContentValues[] values) {
		// Only match code 3 is handled, and any other URI returns false without writing. For code
		// 3 the whole array goes into one transaction, and an empty array still returns true. The
		// flag says the loop finished, not how many rows insert accepted. No change notification
		// is sent.
		boolean isSuccess = false;
		SQLiteDatabase db = getWritableDatabase();
		switch (downloadMatcher.match(uri)) {
		case 3:
			db.beginTransaction();
			int length_search_engines = values.length;
			for (int i = 0; i < length_search_engines; i++) {
				db.insert("search_engine", null, values[i]);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			isSuccess = true;
			break;
		default:
			return isSuccess;
		}
		return isSuccess;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		MercuryUtils.logDebug("onCreate--->");
		// A new database takes the full path from version 0, creating every table and seeding
		// defaults.
		upgrade(db, VERSION_0, DATABASE_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		MercuryUtils.logDebug("onUpgrade--->");
		upgrade(db, oldVersion, newVersion);
	}
	
	
}
