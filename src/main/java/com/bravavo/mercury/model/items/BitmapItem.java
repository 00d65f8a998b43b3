/*
 * Holds an id, title, URL and a Bitmap decoded once in the constructor from the given bytes. Null
 * bytes, or bytes BitmapFactory cannot decode, leave the bitmap null.
 */
package com.bravavo.mercury.model.items;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapItem {

	public BitmapItem(long id, String title, String url, byte[] bitmap) {
		this.id = id;
		this.title = title;
		this.url = url;
		if (bitmap != null)
			this.bitmap = BitmapFactory.decodeByteArray(bitmap, 0,
					bitmap.length);
		else
			this.bitmap = null;
	}

	private long id;
	private String title;
	private String url;
	private Bitmap bitmap;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
