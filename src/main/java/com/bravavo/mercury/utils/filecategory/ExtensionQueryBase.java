/*
 * Queries the media store's generic files table and classifies each row by comparing its file
 * extension against the list a subclass returns from getExtensions. The public searches pass
 * excludeMatch as true, so only rows whose extension is in that list come back, each tagged
 * TYPE_DOC. Rows for missing files, or for paths excluded through the shared ScanSettings, are
 * dropped as in the other queries. listDirectory does not use the media store; it walks the file
 * system directly and splits the entries into files and folders.
 */
package com.bravavo.mercury.utils.filecategory;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bravavo.mercury.model.DocumentItem;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.ui.activities.filemanager.helper.FileItemFactory;
import com.bravavo.mercury.ui.activities.filemanager.items.FileEntry;
import com.bravavo.mercury.utils.ApiLevelFlags;
import com.bravavo.mercury.utils.FileUtils;
import com.bravavo.mercury.utils.MercuryStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

abstract class ExtensionQueryBase extends ScanFilterBase {
	/**
	 * Stays null unless ApiLevelFlags.hasHoneycombAlt is true. In that case queryUri skips the
	 * query, so every search returns an empty list.
	 */
	private Uri contentUri = null;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ExtensionQueryBase(Context context, ScanSettings settings) {
		super(context, settings);
		if (ApiLevelFlags.hasHoneycombAlt) {
			contentUri = MediaStore.Files.getContentUri("external");
		}
	}

	/**
	 * The extension comparison ignores case. For example, if the list holds "pdf", then "a/b.PDF"
	 * is kept as TYPE_DOC, while "a/b.txt" is dropped when excludeMatch is true or kept as
	 * TYPE_UNKNOWN when it is false.
	 */
	private ArrayList<BaseItem> queryUri(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, boolean excludeMatch) {
		ArrayList<BaseItem> records = new ArrayList<BaseItem>();
		if(uri != null) {
			Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
			if (cursor != null) {
				DocumentItem factory = new DocumentItem(context);
				try {
					while (cursor.moveToNext()) {
						String sourcePath = cursor.getString(0);
						// Rows with an empty path are skipped before any disk check.
						if(!TextUtils.isEmpty(sourcePath)) {
							if(FileUtils.fileExists(sourcePath) && !isExcluded(sourcePath)) {
								// FilenameUtils.getExtension returns the text after the last dot,
								// without the dot. It returns an empty string when the name has no
								// dot, and such a name can only match an empty list entry.
								String extension = FilenameUtils.getExtension(sourcePath);
								
								DocumentItem record = factory.copy();
								record.fromCursor(cursor);
								
								boolean isDocFile = false;
								String[] extensions = getExtensions();
								if(extensions != null && extensions.length > 0) {
									for(int cnt=0; cnt < extensions.length; ++cnt) {
										if(extensions[cnt].equalsIgnoreCase(extension)) {
											record.setType(FileType.TYPE_DOC);
											records.add(record);
											isDocFile = true;
											break;
										}
									}
								}
								// A row with no extension match is kept only when the caller has
								// not asked to exclude non-matches.
								if(!isDocFile && !excludeMatch) {
									record.setType(FileType.TYPE_UNKNOWN);
									records.add(record);	
								}
							}
						}
					}
				} finally {
					cursor.close();
				}
			}
		}
		return records;
	}
	
	protected abstract String[] getExtensions(); 
	
	/**
	 * An empty dirPath queries the whole files table with no selection. Otherwise the match is a
	 * prefix match on the data column.
	 */
	private ArrayList<BaseItem> queryByPath(String dirPath, final String orderBy, boolean excludeMatch) {
		ArrayList<BaseItem> records;
		if (TextUtils.isEmpty(dirPath)) {
			records = queryUri(contentUri, DocumentItem.projection, null, null, orderBy, excludeMatch);
		} else {
			String adjustedPath = FileUtils.appendSeparator(dirPath);
			records = queryUri(contentUri, DocumentItem.projection,
					MediaStore.Files.FileColumns.DATA + " LIKE ?", new String[] { adjustedPath + "%" },
					orderBy, excludeMatch);
		}
		return records;
	}

	public ArrayList<BaseItem> getAll() {
		return searchPath(MercuryStorage.externalStoragePath);
	}
	
	public ArrayList<BaseItem> searchPath(String path) {
		return queryByPath(path, null, true);
	}
	
	/**
	 * Returns an empty list unless both path and filename are given. The filename may match
	 * anywhere in the data path, and results are newest first. The limit is folded into the sort
	 * clause, so it caps the rows read from the provider before the extension and existence
	 * filters shrink the result.
	 */
	public ArrayList<BaseItem> search(String path, String filename, int limit) {
		ArrayList<BaseItem> records = new ArrayList<BaseItem>();
		if(!TextUtils.isEmpty(path) && !TextUtils.isEmpty(filename)) {
			final String adjustedPath = FileUtils.appendSeparator(path);
			records = queryUri(contentUri, DocumentItem.projection, MediaStore.Files.FileColumns.DATA + " LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " LIKE ? ", 
								new String[] {adjustedPath + "%", "%" + filename + "%"}, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC LIMIT " + limit, true);
		}
		return records;
	}
	
	/**
	 * Returns null when root.listFiles() returns null, which happens for a non-directory or an
	 * unreadable path. Otherwise it returns a map with the keys "file" and "folder". Hidden
	 * entries, and paths that appear exactly in the saved excluded list, are skipped. Only the
	 * file list goes through FileItemFactory.fillFileItems.
	 */
	public Map<String, List<FileEntry>> listDirectory(Context ctx, final String path) {
		Map<String, List<FileEntry>> map = null;
		File root = new File(path);

		File[] files = root.listFiles();

		if (files != null) {
			List<FileEntry> fileEntryList = new ArrayList<FileEntry>();
			List<FileEntry> fileEntryFolderList = new ArrayList<FileEntry>();
			
			for (File file : files) {
				String absFilePath = file.getAbsolutePath();
				// skip hidden and listed files
				if (file.isHidden() || isListed(absFilePath)) {
					continue;
				} else {

					FileEntry fileEntry = FileItemFactory.createFileItem(ctx, file);
					// Entries are split using the file manager's own FileType enum, not this
					// package's one, which is why the name is fully qualified.
					if (fileEntry.getType() == com.bravavo.mercury.ui.activities.filemanager.items.FileType.folder) {
						fileEntryFolderList.add(fileEntry);

					} else {
						fileEntryList.add(fileEntry);
					}

				}

			}
			
			FileItemFactory.fillFileItems(fileEntryList);
			
			map = new HashMap<String, List<FileEntry>>();
			map.put("file", fileEntryList);
			map.put("folder", fileEntryFolderList);
		}

		return map;
	}
	
}
