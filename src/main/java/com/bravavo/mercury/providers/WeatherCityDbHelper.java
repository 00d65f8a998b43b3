/*
 * Serves a city table to the content provider from a SQLite file that the constructor copies out
 * of a raw resource when no database file exists yet. Because the copy runs before any open, the
 * helper opens the bundled data rather than an empty database, which is why onCreate and onUpgrade
 * can stay empty. query and insert act only on matcher code 0, against the "weather_city" table,
 * and both tie in to content-resolver change notifications. update, delete and bulkInsert change
 * nothing and return 0 or false.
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

import com.bravavo.mercury.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WeatherCityDbHelper extends SQLiteOpenHelper implements
		ProviderHandler {

	/**
	 * Base URI under the provider authority; insert appends the new row id to it to build the
	 * returned URI.
	 */
	public final static Uri contentUri = Uri.parse("content://"
			+ MercuryProvider.authority + "/weather_city");

	private Context context;

	public WeatherCityDbHelper(Context context) {
		super(context, "weather_city.db", null, 1);
		this.context = context;
		// Must run before the first getReadableDatabase or getWritableDatabase call, or
		// SQLiteOpenHelper would create an empty weather_city.db and the copy would then be
		// skipped because the file exists.
		copyDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// Copies the bundled city database from raw resources on first use
	private void copyDatabase() {

		File destFile = context
				.getDatabasePath("weather_city.db");
		InputStream inputStream = context.getResources().openRawResource(
				R.raw.weather_city);
		if (!destFile.exists()) {
			FileOutputStream outputStream = null;
			try {
				File file = new File(destFile.getAbsolutePath());
				// The databases directory may not exist yet on a fresh install, and createNewFile
				// below would fail without it.
				file.getParentFile().mkdirs();
				// createNewFile returns false if the file appeared after the exists check; then
				// nothing is written.
				if (file.createNewFile()) {
					outputStream = new FileOutputStream(file);
					// Copies in 10 KB chunks until read returns -1 at end of stream.
					byte[] buff = new byte[10240];
					int len = 0;
					while ((len = inputStream.read(buff)) != -1) {
						outputStream.write(buff, 0, len);
					}
					outputStream.flush();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					inputStream.close();
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		Cursor cursor = null;
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		SQLiteDatabase dBase = getReadableDatabase();
		// Only code 0 is handled; any other URI returns a null cursor.
		switch (weatherMatcher.match(uri)) {
		case 0:
			qBuilder.setTables("weather_city");
			cursor = qBuilder.query(dBase, projection, selection,
					selectionArgs, null, null, sortOrder);
			if (cursor != null) {
				// Lets observers of this URI, such as cursor loaders, requery when insert calls
				// notifyChange on the same URI.
				cursor.setNotificationUri(context.getContentResolver(), uri);
			}
			break;
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		SQLiteDatabase dBase = getWritableDatabase();
		Uri contentUri = null;
		switch (weatherMatcher.match(uri)) {
		case 0:
			long id = dBase.insert("weather_city", null, values);
			// SQLiteDatabase.insert returns -1 on failure; then null is returned and no change
			// notification is sent.
			if (id > 0) {
				contentUri = ContentUris.withAppendedId(
						WeatherCityDbHelper.contentUri, id);
				// Notifies the requested URI, not the id-appended one that is returned.
				context.getContentResolver().notifyChange(uri, null);
			}
			break;
		}
		return contentUri;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		// An unmatched URI yields null.
		switch (weatherMatcher.match(uri)) {
		case 0:
			type = "vnd.android.cursor.dir/vnd.mercury.city";
			break;
		}
		return type;
	}

	@Override
	public boolean bulkInsert(Uri uri, ContentValues[] values) {
		return false;
	}

}
