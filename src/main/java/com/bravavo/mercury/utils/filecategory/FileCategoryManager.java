/*
 * Process-wide singleton that owns one ScanSettings and one query object per category, all sharing
 * that settings instance so a change to the exclusions applies everywhere. init must run before
 * any other method, because every query field and the settings start out null. Callers fetch items
 * by FileType, run a capped name search across categories, list a directory, or change and clean
 * up the excluded paths.
 */
package com.bravavo.mercury.utils.filecategory;

import android.app.Activity;
import android.content.Context;

import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.ui.activities.filemanager.items.FileEntry;
import com.bravavo.mercury.ui.widget.listeners.ParcelableViewListener;
import com.bravavo.mercury.utils.MercuryStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileCategoryManager {
	private static FileCategoryManager instance = new FileCategoryManager();
	
	private Context context;
	private ScanSettings settings;
	private DocumentQuery docQuery;
	private AudioQuery audioQuery;
	private UnknownFileQuery unknownQuery;
	private VideoQuery videoQuery;
	private ImageQuery imageQuery;

	private FileCategoryManager() {
	}

	public static FileCategoryManager getInstance() {
		return instance;
	}

	/**
	 * Only the image, video, audio and document types have a query here. TYPE_UNKNOWN falls to the
	 * default case and gets an empty list; getUnknown covers that case instead.
	 */
	public ArrayList<BaseItem> getByType(FileType type) {
		ArrayList<BaseItem> records;
		switch (type) {
		case TYPE_IMAGE:
			records = imageQuery.getAll();
			break;
		case TYPE_VIDEO:
			records = videoQuery.getAllVideos();
			break;
		case TYPE_AUDIO:
			records = audioQuery.getAll();
			break;
		case TYPE_DOC:
			records = docQuery.getAll();
			break;
		default:
			records = new ArrayList<BaseItem>();
			break;
		}
		return records;
	}

	/**
	 * Categories are tried in the order audio, document, image, video, and each later one runs
	 * only while fewer than numLimit items are held. Each query is given the full limit, so the
	 * total can pass it: with numLimit 10, 4 audio hits plus 9 documents gives 13, and the search
	 * stops there.
	 */
	public ArrayList<BaseItem> getLimited(String name, int numLimit) {
		ArrayList<BaseItem> records;
		String dirPath = MercuryStorage.externalStoragePath;

		records = audioQuery.searchLimited(dirPath, name, numLimit);
		if (records.size() < numLimit) {
			records.addAll(docQuery.search(dirPath, name, numLimit));
		}

		if (records.size() < numLimit) {
			records.addAll(imageQuery.searchLimited(dirPath, name, numLimit));
		}

		if (records.size() < numLimit) {
			records.addAll(videoQuery.searchVideos(dirPath, name, numLimit));
		}
		return records;
	}

	/**
	 * Reads the file system directly rather than the media store, skipping hidden and excluded
	 * entries.
	 */
	public Map<String, List<FileEntry>> listDirectory(Context context, String path) {
		return docQuery.listDirectory(context, path);
	}

	public synchronized void updateSettings(Activity activity, List<String> excluded, ScanCategory category, ParcelableViewListener listener) {
		settings.apply(activity, excluded, category, listener);
	}
	
	/**
	 * Settings are built first because every query constructor takes this same instance.
	 */
	public void init(Context context) {
		this.context = context;
		settings = new ScanSettings(this.context);
		
		audioQuery = new AudioQuery(this.context, settings);
		docQuery = new DocumentQuery(this.context, settings);
		unknownQuery = new UnknownFileQuery(this.context, settings);
		imageQuery = new ImageQuery(this.context, settings);
		videoQuery = new VideoQuery(this.context, settings);
	}

	public ArrayList<BaseItem> getUnknown() {
		return unknownQuery.getAll();
	}
	
	/**
	 * Deletes from disk any paths still saved as excluded, for example when the redo toast was
	 * never tapped.
	 */
	public void cleanUp() {
		settings.deleteExcluded();
	}
	
}
