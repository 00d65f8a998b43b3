package com.bravavo.mercury.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Audio;

import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.utils.filecategory.FileType;

/**
 * Audio Model
 * 
 */
public class AudioItem extends BaseItem implements Cloneable {

	/**
	 * Content provider Audio.Media's projection
	 */
	public final static String[] projection = { Audio.Media.DATA, // file path
			Audio.Media.DATE_ADDED,
			Audio.Media.DATE_MODIFIED,
			Audio.Media.DISPLAY_NAME,
			Audio.Media.MIME_TYPE,
			Audio.Media.SIZE,
			Audio.Media.TITLE,
			Audio.Media._ID,
			Audio.Media.ALBUM, // Audio.album
			Audio.Media.ALBUM_ID, // Audio.albumId
			Audio.Media.ALBUM_KEY, // Audio.albumKey
			Audio.Media.ARTIST, // Audio.artist
			Audio.Media.ARTIST_ID, // Audio.artistId
			Audio.Media.ARTIST_KEY, // Audio.artistKey
			Audio.Media.DURATION, // Audio.duration
			Audio.Media.TITLE_KEY, // Audio.titleKey
			Audio.Media.TRACK, // Audio.track
			Audio.Media.YEAR // Audio.year
	};

	private String album;// album name
	private long albumId;// album ID
	private String albumKey;
	private String artist;// artist name
	private long artistId;// artist ID
	private String artistKey;
	private long duration;// duration time
	private String titleKey;
	private String track;
	private String year;
	private int mediaId;// _ID

	public AudioItem(Context context) {
		super(context);
	}

	/**
	 * Fills the item straight from the cursor, so the cursor must already sit on a row queried
	 * with this class's projection.
	 */
	public AudioItem(Context context, Cursor cursor) {
		this(context);
		fromCursor(cursor);
	}

	@Override
	public FileType createSyncTask() {
		return FileType.TYPE_AUDIO;
	}

	/**
	 * Convert cursor to AudioItem
	 * 
	 * @param cursor
	 */
	public void fromCursor(Cursor cursor) {
		// Indexes 0-17 follow the order of projection, so reordering or inserting a column there
		// shifts every read below. The base fields are reused: title holds the path.
		title = cursor.getString(0);// File full path
		id = cursor.getLong(1);// Date Added
		timestamp = cursor.getLong(2);// Date Modified
		subtitle = cursor.getString(3);// File name
		iconUrl = cursor.getString(4);// MIME type
		size = cursor.getLong(5);// File size
		label = cursor.getString(6);// Title
		mediaId = cursor.getInt(7);// _ID

		album = cursor.getString(8);// album name
		// getInt narrows the album ID before it is widened into the long field.
		albumId = cursor.getInt(9);// album ID
		albumKey = cursor.getString(10);
		artist = cursor.getString(11);// artist name
		artistId = cursor.getInt(12);// artist ID
		artistKey = cursor.getString(13);
		duration = cursor.getLong(14);// duration time
		titleKey = cursor.getString(15);
		track = cursor.getString(16);
		year = cursor.getString(17);
	}

	/**
	 * If super.clone throws, the stack trace is printed and a new empty item for the same context
	 * is returned instead of failing.
	 */
	public AudioItem copy() {
		try {
			return (AudioItem) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return new AudioItem(context);
	}

	/**
	 * @return the file path, which this model keeps in title
	 */
	public String getPath() {
		return title;
	}

	/**
	 * @return the date added in seconds, which this model keeps in id
	 */
	public long getDateAdded() {
		return id;
	}

	/**
	 * @return the albumId
	 */
	public long getAlbumId() {
		return albumId;
	}

	/**
	 * copy calls super.clone, not this method, so clone and copy never call each other in a loop.
	 */
	@Override
	public Object clone() {
		return this.copy();
	}

	/**
	 * @return the artist
	 */
	public String getArtist() {
		return artist;
	}

	/**
	 * @return the duration
	 */
	public long getDuration() {
		return duration;
	}
}
