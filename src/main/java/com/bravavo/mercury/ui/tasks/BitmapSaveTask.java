/*
 * Wraps a single bitmap save in a Runnable so it can run off the caller's thread; run passes the
 * stored arguments unchanged to BookmarkDao.saveBitmap.
 */
package com.bravavo.mercury.ui.tasks;

import android.app.Activity;
import android.graphics.Bitmap;

import com.bravavo.mercury.utils.bookmarks.BookmarkDao;

public class BitmapSaveTask implements Runnable {

	/**
	 * Holds the activity reference until the task runs.
	 */
	private Activity activity;
	private String fileName;
	private String folderPath;
	private Bitmap bitmap;

	public BitmapSaveTask(Activity activity, String fileName,
			String folderPath, Bitmap bitmap) {
		this.activity = activity;
		this.fileName = fileName;
		this.folderPath = folderPath;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		BookmarkDao.saveBitmap(activity, fileName, folderPath, bitmap);
	}
}
