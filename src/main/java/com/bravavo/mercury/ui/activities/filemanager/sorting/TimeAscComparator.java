/*
 * Orders items by last-modified time, oldest first. It uses explicit comparisons rather than
 * subtracting the longs, which could overflow when cast to int.
 */
package com.bravavo.mercury.ui.activities.filemanager.sorting;

import com.bravavo.mercury.ui.activities.filemanager.items.FileItem;

import java.util.Comparator;

public class TimeAscComparator implements Comparator<FileItem> {
	public int compare(FileItem file1, FileItem file2) {
		long time1 = file1.getLastModified();
		long time2 = file2.getLastModified();
		// Equal times return 0, so a stable sort keeps their existing order.
		if (time1 == time2) {
			return 0;
		}
		return time1 > time2 ? 1 : -1;
	}
}
