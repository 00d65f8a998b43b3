/*
 * Lists audio files from the device media store's external audio table and turns each cursor row
 * into an AudioItem. Every public method ends in queryUri, which runs the query, keeps only rows
 * whose file still exists on disk and is not excluded by the shared ScanSettings, and closes the
 * cursor even if reading fails.
 */
package com.bravavo.mercury.utils.filecategory;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bravavo.mercury.model.AudioItem;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.utils.FileUtils;
import com.bravavo.mercury.utils.MercuryStorage;

import java.util.ArrayList;

class AudioQuery extends ScanFilterBase {
	private static final Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	

	public AudioQuery(Context context, ScanSettings settings) {
		super(context, settings);
	}

	/**
	 * Column 0 of AudioItem.projection is read as the file path. A null cursor yields an empty
	 * list rather than null.
	 */
	private ArrayList<BaseItem> queryUri(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
		ArrayList<BaseItem> records = new ArrayList<BaseItem>();
		if(cursor != null) {
			AudioItem factory = new AudioItem(context);;
			try {
				while(cursor.moveToNext()) {
					String sourcePath = cursor.getString(0);
					if(FileUtils.fileExists(sourcePath) && !isExcluded(sourcePath)) {
						// Each kept row gets its own copy of one prototype item, which is then
						// filled from the current cursor row.
						AudioItem record = factory.copy();
						record.fromCursor(cursor);
						records.add(record);
					}
				}
			} finally {
				cursor.close();
			}
		}
		return records;
	}
	
	public ArrayList<BaseItem> getAll() {
		return searchPath(MercuryStorage.externalStoragePath);
	}
	
	/**
	 * An empty or null path drops the selection and lists the whole audio table. Otherwise only
	 * rows whose data path starts with FileUtils.appendSeparator(path) match, because the pattern
	 * ends in % and so also takes files in subfolders.
	 */
	public ArrayList<BaseItem> search(String path, final String orderBy) {
		ArrayList<BaseItem> records;
		if(TextUtils.isEmpty(path)) {
			records = queryUri(contentUri, AudioItem.projection, null, null, orderBy);
		} else {
			String adjustedPath = FileUtils.appendSeparator(path);
			records = queryUri(contentUri, AudioItem.projection, MediaStore.Audio.Media.DATA + " LIKE ? ", new String[] {adjustedPath + "%"}, orderBy);
		}
		return records;
	}
	
	/**
	 * Both path and name are required, or an empty list comes back. The name is wrapped in % so it
	 * may match any part of the path. Results are newest-modified first, and the LIMIT is appended
	 * to the sort clause so the provider caps rows before the existence and exclusion checks run;
	 * fewer than limit items may therefore return.
	 */
	public ArrayList<BaseItem> searchLimited(String path, String name, int limit) {
		ArrayList<BaseItem> records = new ArrayList<BaseItem>();
		if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(name)) {
			String adjustedPath = FileUtils.appendSeparator(path);
			records = queryUri(
					contentUri,
					AudioItem.projection,
					MediaStore.Audio.Media.DATA + " LIKE ? AND "
							+ MediaStore.Audio.Media.DATA + " LIKE ? ",
					new String[] { adjustedPath + "%", "%" + name + "%" }, MediaStore.Audio.Media.DATE_MODIFIED + " DESC LIMIT " + limit);
		}
		return records;
	}
	
	public ArrayList<BaseItem> searchPath(String path) {
		return search(path, null);
	}
}
