package com.bravavo.mercury.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;

import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.utils.filecategory.FileType;

/**
 * Image Model
 * 
 */
public class FileItem extends BaseItem implements Cloneable {

	/**
	 * Content provider Image.Media's projection
	 */
	public final static String[] projection = { Images.ImageColumns.DATA, // file path
			Images.ImageColumns.DATE_ADDED,
			Images.ImageColumns.DATE_MODIFIED,
			Images.ImageColumns.DISPLAY_NAME,
			Images.ImageColumns.MIME_TYPE,
			Images.ImageColumns.SIZE,
			Images.ImageColumns.TITLE,
			Images.ImageColumns._ID, Images.ImageColumns.BUCKET_DISPLAY_NAME, // folder Name.
			Images.ImageColumns.BUCKET_ID, // folder ID.
			Images.ImageColumns.DATE_TAKEN, Images.ImageColumns.DESCRIPTION, Images.ImageColumns.IS_PRIVATE,
			Images.ImageColumns.LATITUDE, Images.ImageColumns.LONGITUDE, Images.ImageColumns.MINI_THUMB_MAGIC,
			Images.ImageColumns.ORIENTATION, Images.ImageColumns.PICASA_ID };

	private int mediaId;// _ID
	private String bucketDisplayName;// folder Name.
	private int bucketId;// folder ID.
	private long dateTaken;
	private String description;
	private int isPrivate;
	private double latitude;
	private double longitude;
	private String miniThumbMagic;
	private int orientation;
	private String picasaId;

	public FileItem(Context context) {
		super(context);
	}

	/**
	 * Every item of this class maps to TYPE_IMAGE, whatever its MIME type.
	 */
	@Override
	public FileType createSyncTask() {
		return FileType.TYPE_IMAGE;
	}

	/**
	 * Convert cursor to FileItem
	 * 
	 * @param cursor
	 */
	public void fromCursor(Cursor cursor) {
		// Indexes 0-17 must match projection order. Columns 8 onward are the image-specific ones,
		// and the base fields are reused as in the other items.
		title = cursor.getString(0);// File full path
		id = cursor.getLong(1);// Date Added
		timestamp = cursor.getLong(2);// Date Modified
		subtitle = cursor.getString(3);// File name
		iconUrl = cursor.getString(4);// MIME type
		size = cursor.getLong(5);// File size
		label = cursor.getString(6);// Title
		mediaId = cursor.getInt(7);// _ID
		bucketDisplayName = cursor.getString(8);// folder Name.
		bucketId = cursor.getInt(9);// folder ID.
		dateTaken = cursor.getLong(10);
		description = cursor.getString(11);
		isPrivate = cursor.getInt(12);
		latitude = cursor.getDouble(13);
		longitude = cursor.getDouble(14);
		miniThumbMagic = cursor.getString(15);
		orientation = cursor.getInt(16);
		picasaId = cursor.getString(17);

	}

	/**
	 * @return the uri
	 */
	public Uri getUri() {
		// Builds the content URI from mediaId. For example, mediaId 42 appends /42 to
		// EXTERNAL_CONTENT_URI. The URI is only meaningful after fromCursor has set mediaId, which
		// is 0 before that.
		Uri uri = Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(mediaId)).build();
		return uri;
	}

	/**
	 * If super.clone throws, a new empty item for the same context is returned instead of failing.
	 */
	public FileItem copy() {
		try {
			return (FileItem) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return new FileItem(context);
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	/**
	 * The media store's date modified is in seconds; this is the same in milliseconds.
	 */
	public long getLastModifiedTime() {
		return timestamp * 1000L;
	}

	/**
	 * @return the dateTaken
	 */
	public long getDateTaken() {
		return dateTaken;
	}
}
