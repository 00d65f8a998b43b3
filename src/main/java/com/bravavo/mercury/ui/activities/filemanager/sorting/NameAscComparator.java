/*
 * Orders items by name with String.compareTo, which is case-sensitive, and a null name throws
 * NullPointerException.
 */
package com.bravavo.mercury.ui.activities.filemanager.sorting;

import com.bravavo.mercury.ui.activities.filemanager.items.FileItem;

import java.util.Comparator;

public class NameAscComparator implements Comparator<FileItem> {
	public int compare(FileItem file1, FileItem file2) {
		return file1.getName().compareTo(file2.getName());
	}
}
