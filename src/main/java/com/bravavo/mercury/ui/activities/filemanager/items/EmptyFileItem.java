/*
 * Placeholder FileEntry with empty path, date and size text, zero last-modified time and a
 * selected state that always reads false.
 */
package com.bravavo.mercury.ui.activities.filemanager.items;

public class EmptyFileItem extends FileEntry{

	@Override
	public String getPath() {
		return "";
	}

	@Override
	public long getLastModified() {
		return 0;
	}

	@Override
	public boolean isSelected() {
		return false;
	}

	@Override
	public String getDate() {
		return "";
	}

	@Override
	public String getSizeText() {
		return "";
	}


}
