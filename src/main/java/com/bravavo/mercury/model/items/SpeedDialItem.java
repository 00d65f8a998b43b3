/*
 * Speed-dial entry that can be passed through a Parcel. Strings are stored as given, but the
 * getters turn null into an empty string. Colors are kept as hex strings and converted with
 * BitmapUtils. The URL goes through UrlUtils.normalizeUrl in the public constructors and setUrl.
 */
package com.bravavo.mercury.model.items;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bravavo.mercury.utils.BitmapUtils;
import com.bravavo.mercury.utils.HashUtils;
import com.bravavo.mercury.utils.UrlUtils;

public class SpeedDialItem implements Parcelable {

	private String title;
	private String url;
	private String thumbnailPath;
	private String folder;
	private String backgroundColorHex;
	private String textColorHex;
	/**
	 * Not written to the parcel, so a copy read from one starts with this flag false.
	 */
	private boolean dirty = false;

	public static final Creator<SpeedDialItem> CREATOR = new Parcelable.Creator<SpeedDialItem>() {

		@Override
		public SpeedDialItem createFromParcel(Parcel source) {
			return new SpeedDialItem(source);
		}

		@Override
		public SpeedDialItem[] newArray(int size) {
			return new SpeedDialItem[size];
		}
	};

	/**
	 * Reads the six strings in the same order writeToParcel writes them; the URL is taken as
	 * written, without normalizing it again.
	 */
	SpeedDialItem(Parcel in) {
		this.title = in.readString();
		this.url = in.readString();
		this.thumbnailPath = in.readString();
		this.folder = in.readString();
		this.backgroundColorHex = in.readString();
		this.textColorHex = in.readString();
	}

	/**
	 * Thumbnail, folder and both colors start null.
	 */
	public SpeedDialItem(String title, String url) {
		this(title, url, null, null, null, null);
	}

	public SpeedDialItem(String title, String url, String thumbnailPath,
			String folder, String backgroundColorHex, String textColorHex) {
		this.title = title;
		this.url = UrlUtils.normalizeUrl(url);
		this.thumbnailPath = thumbnailPath;
		this.folder = folder;
		this.backgroundColorHex = backgroundColorHex;
		this.textColorHex = textColorHex;
	}

	public String getTitle() {
		return title != null ? title : "";
	}

	/**
	 * Only the text color has an int setter; the background color can only come from a constructor
	 * or a parcel.
	 */
	public void setTextColor(int textColor) {
		this.textColorHex = BitmapUtils.colorToString(textColor);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public String getUrl() {
		return url != null ? url : "";
	}

	public void setUrl(String url) {
		this.url = UrlUtils.normalizeUrl(url);
	}

	public String getThumbnailPath() {
		return thumbnailPath != null ? thumbnailPath : "";
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getFolder() {
		return folder != null ? folder : "";
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getBackgroundColorHex() {
		return backgroundColorHex != null ? backgroundColorHex : "";
	}

	public String getTextColorHex() {
		return textColorHex != null ? textColorHex : "";
	}

	public int getBackgroundColor() {
		// A null or empty hex string gives 0 instead of being parsed.
		return !TextUtils.isEmpty(backgroundColorHex) ? BitmapUtils
				.parseColor(backgroundColorHex) : 0;
	}

	public int getTextColor() {
		return !TextUtils.isEmpty(textColorHex) ? BitmapUtils
				.parseColor(textColorHex) : 0;
	}

	public String getHash() {
		// Uses the raw fields, not the getters, so a null title enters the concatenation as
		// "null": a null title with url "a" hashes "nulla".
		return HashUtils.hash(title + url);
	}

	public boolean isDirty() {
		return dirty;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the reads in the Parcel constructor, since the parcel holds values
		// without names.
		dest.writeString(title);
		dest.writeString(url);
		dest.writeString(thumbnailPath);
		dest.writeString(folder);
		dest.writeString(backgroundColorHex);
		dest.writeString(textColorHex);
	}

}
