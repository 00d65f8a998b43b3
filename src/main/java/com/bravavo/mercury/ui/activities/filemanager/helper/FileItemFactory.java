/*
 * Turns files on disk into FileEntry items and links them to download state. createFileItem reads
 * a File's name, path, time and size and assigns a type via getFileCategory, which asks
 * MediaTypeResolver first and then lets the file's suffix refine document and unknown results.
 * fillFileItems then walks the entries and attaches matching download tasks and the new-file flag
 * by comparing each entry's path with data from the download manager, the download item store and
 * Drive transfers.
 */
package com.bravavo.mercury.ui.activities.filemanager.helper;

import android.content.Context;
import android.text.TextUtils;

import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.download.DownloadItem;
import com.bravavo.mercury.download.DownloadItemStore;
import com.bravavo.mercury.download.DownloadManager;
import com.bravavo.mercury.download.DownloadTask;
import com.bravavo.mercury.download.DownloadTask2;
import com.bravavo.mercury.download.TaskState;
import com.bravavo.mercury.ui.activities.filemanager.items.EmptyFileItem;
import com.bravavo.mercury.ui.activities.filemanager.items.FileEntry;
import com.bravavo.mercury.ui.activities.filemanager.items.FileType;
import com.bravavo.mercury.ui.activities.filemanager.drive.DriveHelper;
import com.bravavo.mercury.utils.filecategory.Marker;
import com.bravavo.mercury.utils.filecategory.MediaStoreUtils;
import com.bravavo.mercury.utils.filecategory.MediaTypeResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileItemFactory {

	public static FileEntry createFileItem(Context context, File file) {
		final String name = file.getName();
		final String absolutePath = file.getAbsolutePath();
		final long lastModified = file.lastModified();
		// For a folder this is whatever File.length() returns for a directory, which Java leaves
		// unspecified, not a total of its contents.
		final long size = file.length();
		final FileType type = file.isDirectory() ? FileType.folder
				: getFileCategory(absolutePath);

		FileEntry fileEntry = new FileEntry();
		fileEntry.setName(name);
		fileEntry.setPath(absolutePath);
		fileEntry.setLastModified(lastModified);
		fileEntry.setSize(size);
		fileEntry.setType(type);

		if (type == FileType.music) {
			// Only music entries get a position, filled with the audio duration; the application
			// context must implement Marker or this cast fails.
			fileEntry.setPosition(MediaStoreUtils.getAudioDuration((Marker) context.getApplicationContext(), 
					context.getApplicationContext(), absolutePath));
		}
		return fileEntry;
	}
	
	public static FileType getFileCategory(String absolutePath){
		FileType type = null;
		com.bravavo.mercury.utils.filecategory.FileType fileType = MediaTypeResolver.resolve(absolutePath);
		// Image, audio and video results return at once and skip the suffix checks; doc and
		// unknown only set a default that the suffixes below may replace, and any other resolver
		// value leaves type null unless a suffix matches. Example: a path ending with
		// FileType.docx's text that the resolver calls TYPE_DOC starts as document and ends as
		// docx.
		switch (fileType) {
		case TYPE_IMAGE: return FileType.image;
		case TYPE_AUDIO: return FileType.music;
		case TYPE_VIDEO: return FileType.video;
		case TYPE_DOC:	 type = FileType.document; break;
		case TYPE_UNKNOWN: type = FileType.unknown; break;
		}
		// 扩展名匹配时覆盖上面的分类
		String lowerCasePath = absolutePath.toLowerCase(Locale.US);
		if (lowerCasePath.endsWith(FileType.apk.toString())) {
			type = FileType.apk;
		} else if (lowerCasePath.endsWith(FileType.txt.toString())) {
			type = FileType.txt;
		} else if (lowerCasePath.endsWith(FileType.pdf.toString())) {
			type = FileType.pdf;
		} else if (lowerCasePath.endsWith(FileType.doc.toString())) {
			type = FileType.doc;
		} else if (lowerCasePath.endsWith(FileType.docx.toString())) {
			type = FileType.docx;
		} else if (lowerCasePath.endsWith(FileType.xls.toString())) {
			type = FileType.xls;
		} else if (lowerCasePath.endsWith(FileType.xlsx.toString())) {
			type = FileType.xlsx;
		} else if (lowerCasePath.endsWith(FileType.csv.toString())) {
			type = FileType.csv;
		} else if (lowerCasePath.endsWith(FileType.ppt.toString())) {
			type = FileType.ppt;
		} else if (lowerCasePath.endsWith(FileType.pps.toString())) {
			type = FileType.pps;
		} else if (lowerCasePath.endsWith(FileType.pptx.toString())) {
			type = FileType.pptx;
		}
		return type;
	}
	
	/**
	 * @Description 创建一个空的文件项
	 */
	public static EmptyFileItem createFileRecord(Context context , String name , FileType type){
		// Only name and type are set here; no path, size or date is filled in.
		EmptyFileItem fileItem = new EmptyFileItem();
		fileItem.setName(name);
		fileItem.setType(type);
		return fileItem;
	}

	public static void fillFileItems(List<FileEntry> fileItems) {

		List<DownloadItem> processingItems = DownloadItemStore.getActiveItems(MercuryApplication.getAppContext());
		ArrayList<DownloadTask> tasks = DownloadManager.getInstance().getTasks();
		ArrayList<DownloadTask> waitingTasks = DownloadManager.getInstance().getWaitingTasks();
		List<DownloadTask2> googleDriveDownloads = DriveHelper.getAllTransfers();
		
		// Each entry scans every list, so the cost grows with entries times tasks. Order matters:
		// a waiting task replaces a running one found for the same path, and a Drive transfer,
		// which has no break, replaces both, with the last matching transfer winning.
		for (FileEntry item : fileItems) {
			for (DownloadTask task : tasks) {
				if (task.getFilePath().equals(item.getPath())) {
					item.setTask(task);
					break;
				}
			}
			for (DownloadTask task : waitingTasks) {
				if (task.getFilePath().equals(item.getPath())) {
					// This marks the shared task object itself as paused, so the change shows
					// wherever that task is held.
					task.setState(TaskState.PAUSED);
					item.setTask(task);
					break;
				}
			}

			for (DownloadItem processingItem : processingItems) {
				// Download items are matched by file name against the full path; items with empty
				// names are skipped.
				if (!TextUtils.isEmpty(processingItem.getFileName())
						&& processingItem.getFileName().equals(item.getPath())) {
					item.setNewFile(true);
					break;
				}
			}
			
			for(DownloadTask2 googleDriveTask : googleDriveDownloads){
				if(googleDriveTask.getFileName().equals(item.getPath())){
					item.setTask(googleDriveTask);
				}
			}
		}
	}
}
