/*
 * Lists image files from the media store's external images table as FileItem records. getAll scans
 * everything under the external storage root with the most recently taken first, search applies an
 * optional directory prefix, and searchLimited adds a name filter and a row cap. All three go
 * through queryUri, which filters on presence on disk and on the shared exclusion settings.
 */
package com.bravavo.mercury.utils.filecategory;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bravavo.mercury.model.FileItem;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.utils.FileUtils;
import com.bravavo.mercury.utils.MercuryStorage;

import java.util.ArrayList;

class ImageQuery extends ScanFilterBase {

	
	/**
	 * Only the external volume's image table is queried.
	 */
	public final static Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	
	
	public ImageQuery(Context context, ScanSettings settings) {
		super(context, settings);
	}
	
	/**
	 * Column 0 of FileItem.projection must be the path. Rows for missing or excluded files are
	 * dropped, and the cursor is always closed.
	 */
	private ArrayList<BaseItem> queryUri(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
		ArrayList<BaseItem> records = new ArrayList<BaseItem>();
		if(cursor != null) {
			FileItem factory = new FileItem(context);
			try {
				while(cursor.moveToNext()) {
					String sourcePath = cursor.getString(0);
					if(FileUtils.fileExists(sourcePath) && !isExcluded(sourcePath)) {
						FileItem record = factory.copy();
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
		// Unlike the audio and document getAll methods, which pass no order, images are sorted by
		// the datetaken column with the newest first.
		return search( MercuryStorage.externalStoragePath, "datetaken desc ");
	}

	/**
	 * An empty path drops the selection and lists every image. Otherwise the LIKE pattern is the
	 * adjusted path followed by %, so files in subfolders match as well.
	 */
	public ArrayList<BaseItem> search(String path, final String orderBy) {
		ArrayList<BaseItem> records;
		if (TextUtils.isEmpty(path)) {
			records = queryUri(contentUri, FileItem.projection, null, null, orderBy);
		} else {
			String adjustedPath = FileUtils.appendSeparator(path);
			records = queryUri(contentUri,
					FileItem.projection,
					MediaStore.Images.ImageColumns.DATA + " LIKE ? ",
					new String[] { adjustedPath + "%" }, orderBy);
		}
		return records;
	}

	/**
	 * Both arguments are required, or an empty list comes back. The name is wrapped in % so it
	 * matches any part of the path, folder names included. The limit follows DESC in the sort
	 * clause, so at most limit rows are read before missing or excluded files are dropped.
	 */
	public ArrayList<BaseItem> searchLimited(String path, String name, int limit) {
		ArrayList<BaseItem> records = new ArrayList<BaseItem>();
		if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(name)) {
			String adjustedPath = FileUtils.appendSeparator(path);
			records = queryUri(contentUri, FileItem.projection, MediaStore.Images.ImageColumns.DATA + " LIKE ? AND " + MediaStore.Images.ImageColumns.DATA + " LIKE ? ",
								new String[] {adjustedPath + "%", "%" + name + "%"}, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC LIMIT " + limit);
		}
		return records;
	}

}
