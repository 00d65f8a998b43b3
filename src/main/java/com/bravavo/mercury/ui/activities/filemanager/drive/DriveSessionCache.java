/*
 * Keeps one cache per drive type, holding a client and one FileListLoader per folder, so a
 * revisited folder reuses its already loaded listing.
 */
package com.bravavo.mercury.ui.activities.filemanager.drive;

import android.util.SparseArray;

import com.bravavo.clouddrive.CloudApi;

import java.util.HashMap;
import java.util.Map;

final class DriveSessionCache {
	private static SparseArray<DriveSessionCache> instances = new SparseArray<DriveSessionCache>();

	private final CloudApi client;
	private final Map<String, FileListLoader> fileLists;

	private DriveSessionCache(CloudApi client) {
		this.client = client;
		fileLists = new HashMap<String, FileListLoader>();
	}

	/**
	 * Returns null until create has been called for that drive type, and again after remove.
	 */
	static DriveSessionCache getInstance(int driveType) {
		return instances.get(driveType);
	}

	/**
	 * Replaces any cache already stored for the drive type, together with all of its loaders.
	 */
	static DriveSessionCache create(int driveType, CloudApi client) {
		DriveSessionCache sessionCache = new DriveSessionCache(client);
		instances.put(driveType, sessionCache);
		return sessionCache;
	}

	static void remove(int driveType) {
		instances.remove(driveType);
	}

	/**
	 * The same loader is returned for the same folder id, and a null id is a valid HashMap key.
	 */
	FileListLoader getFileList(String folderId) {
		FileListLoader fileList;
		if (fileLists.containsKey(folderId)) {
			fileList = fileLists.get(folderId);
		} else {
			fileList = new FileListLoader(client, folderId);
			fileLists.put(folderId, fileList);
		}
		return fileList;
	}
}
