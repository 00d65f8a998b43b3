/*
 * Groups descriptive data about a reading item (name, path, uuid, tags, local path and parent
 * uuid) together with the ReadingItem itself, all set through setters. Nothing is set at
 * construction, so every field starts null.
 */
package com.bravavo.mercury.model.items;

public class ReadingItemInfo {

	private String name;
	private String path;
	private String uuid;
	private String[] tags;
	private String localPath;
	private ReadingItem readingItem;
	private String parentUuid;

	public String getUuid() {
		return uuid;
	}

	public void setReadingItem(ReadingItem readingItem) {
		this.readingItem = readingItem;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}



	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public String getName() {
		return name;
	}

	public void setName(String t) {
		name = t;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Returns the stored array itself, so changes the caller makes to its elements show in this
	 * object.
	 */
	public String[] getTags() {
		return tags;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getParentUuid() {
		return parentUuid;
	}

	public void setParentUuid(String parentUuid) {
		this.parentUuid = parentUuid;
	}

}
