package com.bravavo.mercury.ui.activities.filemanager.sorting;

import com.bravavo.mercury.ui.activities.filemanager.items.FileItem;

import java.util.Comparator;

public class SizeDescComparator implements Comparator<FileItem> {
	public int compare(FileItem file1, FileItem file2) {
		long size1 = file1.getLastModified();
		long size2 = file2.getLastModified();
		if (size1 == size2) {
			return 0;
		}
		// Same as the ascending comparator with the sign inverted.
		return size1 > size2 ? -1 : 1;
	}
}
