/*
 * Opens a file-manager entry in the viewer that fits its type. The entry points openPath and
 * openFile both end in openFileItem, which skips entries whose checkTask() is true, clears the
 * new-file flag and hands type and path to openByCategory. That switch picks an in-app viewer or a
 * system view intent, and types it does not list are routed by the media library's numeric type
 * value instead. Launches mostly go through startActivitySafely, which swallows a missing-activity
 * error.
 */
package com.bravavo.mercury.ui.activities.filemanager.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.ui.activities.filemanager.items.FileEntry;
import com.bravavo.mercury.ui.activities.filemanager.items.FileType;
import com.bravavo.mercury.ui.activities.filemanager.document.viewer.DocumentViewerActivity;
import com.bravavo.mercury.ui.activities.filemanager.document.viewer.PdfViewerActivity;
import com.bravavo.mercury.ui.activities.filemanager.document.viewer.UnknownViewerActivity;
import com.bravavo.mercury.ui.activities.filemanager.image.viewer.ImageViewerActivity;
import com.bravavo.mercury.ui.activities.filemanager.music.MediaLoader;
import com.bravavo.mercury.ui.activities.filemanager.video.viewer.VideoViewerActivity;
import com.bravavo.mercury.utils.FileUtils;

import io.vov.vitamio.MediaFile;

import java.io.File;

public class FileOpener {

	public static void openFileItem(Activity activity, FileEntry fileItem){
		if(null == fileItem || fileItem.checkTask()) return;
		// The flag is cleared on the entry passed in, even if no viewer ends up starting.
		if(fileItem.isNewFile())fileItem.setNewFile(false);
		openByCategory(activity, fileItem.getType(), fileItem.getPath());
	}
	
	/**
	 * @Description 这里默认FileItem的path和FileType已经设置好了.
	 */
	public static void openFile(Activity activity , FileType fileType, String path){
		// A null type or an empty path opens nothing; the entry built below carries only type and
		// path.
		if(null == fileType || TextUtils.isEmpty(path)) return;
		FileEntry fileItem = new FileEntry();
		fileItem.setType(fileType);
		fileItem.setPath(path);
		openFileItem(activity, fileItem);
	}

	public static void openPath(Activity activity, String path) {
		if (TextUtils.isEmpty(path)) return;
		File file = new File(path);
		// Missing files are ignored; existing ones are typed by FileItemFactory, so a music file's
		// duration is also read.
		if (!file.exists()) return;
		openFileItem(activity, FileItemFactory.createFileItem(activity, file));
	}

	private static void openByCategory(Activity activity, FileType fileType, String path){
		// Word and Excel files (doc, xls) open in the document viewer; the folder, txt, document
		// and other office types fall through to the default and are routed by the media
		// library's type value instead.
		switch (fileType) {
		case image:
			openImage(activity, path);
			break;
		case music:
			openMusic(activity, path);
			break;
		case video:
			openVideo(activity, path);
			break;
		case apk:
			openApk(activity, path);
			break;
		case pdf:
			openPdf(activity, path);
			break;
		case doc:
			openDocument(activity, path, 1);
			break;
		case xls:
			openDocument(activity, path, 2);
			break;
		default:
			openByMediaType(activity, path);
			break;
		}
	}

	private static void startActivitySafely(Activity activity, Intent intent) {
		try {
			// If no activity handles the intent, the exception is printed and dropped, so the
			// caller sees no failure.
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static void openImage(Activity activity, String path) {
		Intent intent = new Intent();
		intent.setClass(activity, ImageViewerActivity.class);
		intent.putExtra("path", path);
		startActivitySafely(activity, intent);
	}

	private static void openMusic(Activity activity, String path) {
		Intent intent = new Intent();
		// Music uses an implicit action with the default category, launched through MediaLoader's
		// own start helper rather than the one in this class.
		intent.setAction("com.bravavo.mercury.PLAYBACK_VIEWER");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("track_name", path);
		MediaLoader.startActivitySafely(activity, intent);
	}

	private static void openVideo(Activity activity, String path) {
		Intent intent = new Intent();
		intent.setClass(activity, VideoViewerActivity.class);
		intent.putExtra("path", path);
		startActivitySafely(activity, intent);
		// Passing 0, 0 right after startActivity turns off the transition animation for this
		// launch.
		activity.overridePendingTransition(0, 0);
	}

	private static void openPdf(Activity activity, String path) {
		// A session start is recorded for each PDF open, even if the viewer then fails to start.
		UsageEvents.recordSessionStart();
		Intent intent = new Intent();
		intent.setClass(activity, PdfViewerActivity.class);
		intent.putExtra("path", path);
		startActivitySafely(activity, intent);
	}

	/**
	 * Type 1 is a Word file, 2 an Excel file.
	 */
	private static void openDocument(Activity activity, String path, int type) {
		Intent intent = new Intent();
		intent.setClass(activity, DocumentViewerActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("type", type);
		startActivitySafely(activity, intent);
	}

	private static void openApk(Activity activity, String path) {
		String mimeType = FileUtils.getMimeType(path);
		// APKs go to whichever installed app handles ACTION_VIEW for this file Uri and the MIME
		// type that FileUtils reports.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
		startActivitySafely(activity, intent);
	}

	private static void openByMediaType(Activity activity, String path) {
		// Values 1 and 2 open the video viewer and 0 the unknown viewer; any other value falls out
		// of the switch and nothing opens.
		switch (MediaFile.getFileTypeValue(path)) {
		case 1:
		case 2:
			openVideo(activity, path);
			break;
		case 0:
			openUnknown(activity, path);
			break;
		}
	}

	private static void openUnknown(Activity activity, String path) {
		Intent intent = new Intent();
		intent.setClass(activity, UnknownViewerActivity.class);
		intent.putExtra("path", path);
		startActivitySafely(activity, intent);
	}
}
