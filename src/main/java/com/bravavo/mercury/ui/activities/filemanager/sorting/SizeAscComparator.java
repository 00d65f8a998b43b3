package com.bravavo.mercury.ui.activities.filemanager.sorting;

import com.bravavo.mercury.ui.activities.filemanager.items.FileItem;

import java.util.Comparator;

public class SizeAscComparator implements Comparator<FileItem> {
	public int compare(FileItem file1, FileItem file2) {
		// Keys come from getLastModified.
		long size1 = file1.getLastModified();
		long size2 = file2.getLastModified();
		// Uses explicit comparison rather than subtraction, so large longs cannot overflow the int
		// result.
		if (size1 == size2) {
			return 0;
		}
		return size1 > size2 ? 1 : -1;
	}
}
