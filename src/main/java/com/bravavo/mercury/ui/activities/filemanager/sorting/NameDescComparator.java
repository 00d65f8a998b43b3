/*
 * Reverses NameAscComparator by swapping the arguments, so it keeps the same case-sensitive
 * comparison and the same NullPointerException on null names.
 */
package com.bravavo.mercury.ui.activities.filemanager.sorting;

import com.bravavo.mercury.ui.activities.filemanager.items.FileItem;

import java.util.Comparator;

public class NameDescComparator implements Comparator<FileItem> {
	public int compare(FileItem file1, FileItem file2) {
		return (file2.getName().compareTo(file1.getName()));
	}
}
