/*
 * Shared base for the category queries: it holds the context and the shared ScanSettings and
 * decides which paths a scan skips.
 */
package com.bravavo.mercury.utils.filecategory;

import android.content.Context;

import java.util.List;

abstract class ScanFilterBase {
	protected Context context;
	
	private ScanSettings settings;
	
	ScanFilterBase(Context context, ScanSettings settings) {
		this.context = context;
		this.settings = settings;
	}
	
	private boolean isInSettingsList(String path) {
		List<String> list = settings.getExcludedPaths();
		if(list != null && !list.isEmpty()) {
		     return list.contains(path);
		}
		return false;
	}
	
	/**
	 * A path is excluded if FolderLock reports its folder, or if it appears exactly in the saved
	 * list.
	 */
	protected boolean isExcluded(String path) {
		return FolderLock.isValidFolder(path) ? true : isInSettingsList(path);
	}
	
	protected boolean isListed(String path) {
		return isInSettingsList(path);
	}
	
	
}
