/*
 * Maps one MediaStore video row, read with the projection below, onto a BaseItem plus video-only
 * fields, and reports itself as TYPE_VIDEO through createSyncTask. The shared base fields carry
 * other data than their names suggest: title holds the file path, id the date added and iconUrl
 * the MIME type. copy and clone both return a field-by-field copy of the item.
 */
package com.bravavo.mercury.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Video;

import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.utils.filecategory.FileType;

/**
 * Video Model
 * 
 */
public class VideoItem extends BaseItem implements Cloneable {

	/**
	 * Content provider Video.Media's projection
	 */
	public final static String[] projection = { Video.VideoColumns.DATA, // file path
			Video.VideoColumns.DATE_ADDED,
			Video.VideoColumns.DATE_MODIFIED,
			Video.VideoColumns.DISPLAY_NAME,
			Video.VideoColumns.MIME_TYPE,
			Video.VideoColumns.SIZE,
			Video.VideoColumns.TITLE,
			Video.VideoColumns._ID, Video.VideoColumns.BUCKET_DISPLAY_NAME, // folder Name.
			Video.VideoColumns.BUCKET_ID, // folder ID.
			Video.VideoColumns.DATE_TAKEN, Video.VideoColumns.DESCRIPTION, Video.VideoColumns.IS_PRIVATE,
			Video.VideoColumns.LATITUDE, Video.VideoColumns.LONGITUDE, Video.VideoColumns.MINI_THUMB_MAGIC,
			Video.VideoColumns.ALBUM, // video.album
			Video.VideoColumns.ARTIST, // video.artist
			Video.VideoColumns.CATEGORY, // video.category
			Video.VideoColumns.DURATION, // video.duration
			Video.VideoColumns.LANGUAGE, // video.language
			Video.VideoColumns.RESOLUTION,
			Video.VideoColumns.TAGS
	};

	/**
	 * The row's _ID, kept apart from id, which holds the date added.
	 */
	private int mediaId;// _ID
	private String bucketDisplayName;// folder Name.
	private int bucketId;// folder ID.
	private long dateTaken;
	private String description;
	private int isPrivate;
	private double latitude;
	private double longitude;
	private String miniThumbMagic;

	private String album;// album name
	private String artist;// artist name
	private String category; // Category
	private long duration;// duration time
	private String language;// Language
	private String resolution; // Resolution
	private String tags; // Tags

	public VideoItem(Context context) {
		super(context);
	}

	@Override
	public FileType createSyncTask() {
		return FileType.TYPE_VIDEO;
	}

	/**
	 * Convert cursor to VideoItem
	 * 
	 * @param cursor
	 */
	public void fromCursor(Cursor cursor) {
		// Each read uses the column's position in projection, 0 through 22, so adding or moving a
		// column there means renumbering every read below.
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
		album = cursor.getString(16);
		artist = cursor.getString(17);
		category = cursor.getString(18);
		duration = cursor.getLong(19);
		language = cursor.getString(20);
		resolution = cursor.getString(21);
		tags = cursor.getString(22);
	}

	/**
	 * super.clone copies each field by value, so String fields are shared with the source; the new
	 * empty VideoItem is returned only if clone throws.
	 */
	public VideoItem copy() {
		try {
			return (VideoItem) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return new VideoItem(context);
	}

	/**
	 * Makes clone public and routes it through copy, so both give the same result.
	 */
	@Override
	public Object clone() {
		return this.copy();
	}

}
