/*
 * Abstract base for selectable list items: subclasses fill the protected fields and supply
 * createSyncTask, which returns a FileType. The selected flag changes only through setSelected,
 * and isDirectory treats the title as a file path.
 */
package com.bravavo.mercury.model.items;

import android.content.Context;

import java.io.File;

import com.bravavo.mercury.utils.filecategory.FileType;

public abstract class BaseItem {

	protected final Context context;
	protected long id;
	protected String title;
	protected String subtitle;
	protected String label;
	protected long timestamp;
	protected long size;
	protected String iconUrl;
	private boolean selected;

	public BaseItem(Context context) {
		this.context = context;
	}

	public abstract FileType createSyncTask();

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getTitle() {
		return title;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public long getSize() {
		return size;
	}

	public String getLabel() {
		return label;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * The title holds the file path, so the file system is asked.
	 */
	public boolean isDirectory() {
		// A null title gives false without touching the disk, and the result is not cached.
		return title != null && new File(title).isDirectory();
	}

	@Override
	public String toString() {
		return "data:" + title;
	}
}
