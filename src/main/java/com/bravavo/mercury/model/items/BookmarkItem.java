/*
 * Holds one bookmark's data in mutable fields that are set by the constructor and changed later
 * through setters. Both synced and folderOpen start false whatever the caller passes. getParentId
 * turns the stored parent name into a parent id.
 */
package com.bravavo.mercury.model.items;

/**
 * A entity of bookmark. 包括<strong>title</strong>, <strong>type</strong>,
 * <strong>index</strong>, <strong>position</strong>, <strong>parentUuid</strong>,<strong>parentName</strong>
 * ,<strong>url</strong>, <strong>thumbnailUrl</strong>, <strong>note</strong>, <strong>tag</strong>, <strong>memo</strong>
 * 
 */
public class BookmarkItem {
	private String title;
	private int type;
	private int index;
	private int position;
	private String parentUuid;
	private String parentName;
	private long dateAdded;
	private String url;
	private String thumbnailUrl;
	private String note;
	private String tag;
	private boolean synced;
	private boolean folderOpen;
	private String memo;

	/**
	 * Copies every argument into its field as given, with no null or range checks. synced and
	 * folderOpen take no argument and always start false.
	 */
	public BookmarkItem(String title, int type, int index, int position, String parentUuid, String parentName,
											long dateAdded, String url, String thumbnailUrl, String note, String tag, String memo) {
		this.title = title;
		this.type = type;
		this.index = index;
		this.position = position;
		this.parentUuid = parentUuid;
		this.parentName = parentName;
		this.dateAdded = dateAdded;
		this.url = url;
		this.thumbnailUrl = thumbnailUrl;
		this.note = note;
		this.tag = tag;
		this.synced = false;
		this.folderOpen = false;
		this.memo = memo;
	}

	public String getTitle() {
		return title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}

	public void setParentUuid(String value) {
		this.parentUuid = value;
	}


	public void setSynced(boolean synced) {
		this.synced = synced;
	}

	public int getType() {
		return type;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public void setFolderOpen(boolean folderOpen) {
		this.folderOpen = folderOpen;
	}

	public int getPosition() {
		return position;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getParentUuid() {
		return parentUuid;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Looks at parentName, not parentUuid. The two fixed names "BookmarksBar" and "OtherBookmarks"
	 * become the constant ids "UUID_BAR_ID" and "UUID_OTHERS_ID". Any other name is returned
	 * unchanged, so a parent named "Work" yields "Work". parentName must not be null, because
	 * equals is called on it.
	 */
	public String getParentId() {
		String parentId = "";
		if (parentName.equals("BookmarksBar")) {
			parentId = "UUID_BAR_ID";
		}
		else if (parentName.equals("OtherBookmarks")) {
			parentId = "UUID_OTHERS_ID";
		} else {
			parentId = parentName;
		}

		return parentId;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public long getDateAdded() {
		return dateAdded;
	}

	public String getNote() {
		return note;
	}

	public String getTag() {
		return tag;
	}

	public boolean isSynced() {
		return synced;
	}

	public boolean isFolderOpen() {
		return folderOpen;
	}

	public String getMemo() {
		return memo;
	}
}
