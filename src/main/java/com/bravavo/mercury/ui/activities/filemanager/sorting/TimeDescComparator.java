/*
 * Orders items by last-modified time, newest first. It compares the longs directly, so no
 * subtraction can overflow.
 */
package com.bravavo.mercury.ui.activities.filemanager.sorting;

import com.bravavo.mercury.ui.activities.filemanager.items.FileItem;

import java.util.Comparator;

public class TimeDescComparator implements Comparator<FileItem> {
	public int compare(FileItem file1, FileItem file2) {
		long time1 = file1.getLastModified();
		long time2 = file2.getLastModified();
		if (time1 == time2) {
			return 0;
		}
		// For example, times 200 and 100 return -1, which places the entry with time 200 first.
		return time1 > time2 ? -1 : 1;
	}
}
