/*
 * Holds the name, path, last-modified time, size and selection flag that the sorting comparators
 * read. FileEntry overrides selection, and its subclasses override getters.
 */
package com.bravavo.mercury.ui.activities.filemanager.items;

public class FileItem {

	protected String name;
	protected String path;
	protected long lastModified;
	protected long size;
	/**
	 * Protected so subclasses such as FileEntry can set selected directly and bypass their own
	 * override.
	 */
	protected boolean selected = false;


	public String getName() {
		return name;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getPath() {
		return path;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getLastModified() {
		return lastModified;
	}

	public boolean isSelected() {
		return selected;
	}

}
