package com.bravavo.mercury.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Files;

import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.utils.filecategory.FileType;

/**
 * Document Model
 * 
 */
public class DocumentItem extends BaseItem implements Cloneable {

	/**
	 * Content provider File.Media's projection
	 */
	public final static String[] projection = { Files.FileColumns.DATA, // file path
			Files.FileColumns.DATE_ADDED,
			Files.FileColumns.DATE_MODIFIED,
			Files.FileColumns.DISPLAY_NAME,
			Files.FileColumns.MIME_TYPE,
			Files.FileColumns.SIZE,
			Files.FileColumns.TITLE,
			Files.FileColumns._ID
	};

	/**
	 * Defaults to TYPE_DOC. setType changes what createSyncTask returns.
	 */
	private FileType type = FileType.TYPE_DOC;

	private int mediaId;// _ID

	public DocumentItem(Context context) {
		super(context);
	}

	@Override
	public FileType createSyncTask() {
		return type;
	}

	/**
	 * Convert cursor to DocumentItem
	 * 
	 * @param cursor
	 */
	public void fromCursor(Cursor cursor) {
		// Indexes 0-7 follow projection order. The cursor must sit on a row queried with that
		// projection.
		title = cursor.getString(0);// File full path
		id = cursor.getLong(1);// Date Added
		timestamp = cursor.getLong(2);// Date Modified
		subtitle = cursor.getString(3);// File name
		iconUrl = cursor.getString(4);// MIME type
		size = cursor.getLong(5);// File size
		label = cursor.getString(6);// Title
		mediaId = cursor.getInt(7);// _ID

	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(FileType type) {
		this.type = type;
	}

	/**
	 * If super.clone throws, a new empty item for the same context is returned, and it has the
	 * default type TYPE_DOC.
	 */
	public DocumentItem copy() {
		try {
			return (DocumentItem) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return new DocumentItem(context);
	}

	@Override
	public Object clone() {
		return this.copy();
	}
}
