/*
 * Stores one plugin record as a row in a database table. readCursor fills every field from a
 * cursor row laid out as columnNames. Setters change fields, and toContentValues writes them back
 * under the same column names, replacing null strings with "". rowId comes only from the cursor
 * and is never written back.
 */
package com.bravavo.mercury.model.items;

import android.content.ContentValues;
import android.database.Cursor;

public class PluginItem {

	/**
	 * Index order here must match readCursor, which reads positions 0 to 8. Column names are used
	 * exactly as written, mixed case included, in toContentValues as well.
	 */
	public static final String[] columnNames = { "_id", "name",
		"PATH", "description", "TYPE",
		"thumbnail_uri", "version", "update_time",
		"INSTALL_TIME" };

	/**
	 * Set only by readCursor, with no setter, and left out of toContentValues.
	 */
	private long rowId;
	private String name;
	private String path;
	private String description;
	private String thumbnailUri;
	private String version;
	private int type;
	private long updateTime;
	private long installTime;

	public PluginItem() {
	}

	/**
	 * Reads the cursor's current row, so the cursor must already be positioned on one.
	 */
	public PluginItem(Cursor cursor) {
		readCursor(cursor);
	}

	/**
	 * Each string field is stored as "" when null, and numbers are stored as they are. An item
	 * with only setName("x") called yields name "x", PATH "", TYPE 0, update_time 0 and
	 * INSTALL_TIME 0.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("name", name != null ? name : "");
		values.put("PATH", path != null ? path : "");
		values.put("description", description != null ? description : "");
		values.put("TYPE", type);
		values.put("thumbnail_uri", thumbnailUri != null ? thumbnailUri : "");
		values.put("version", version != null ? version : "");
		values.put("update_time", updateTime);
		values.put("INSTALL_TIME", installTime);
		return values;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Reads by position, so a cursor queried with a different column order fills the wrong fields.
	 */
	public void readCursor(Cursor cursor) {
		rowId = cursor.getLong(0);
		name = cursor.getString(1);
		path = cursor.getString(2);
		description = cursor.getString(3);
		type = cursor.getInt(4);
		thumbnailUri = cursor.getString(5);
		version = cursor.getString(6);
		updateTime = cursor.getLong(7);
		installTime = cursor.getLong(8);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setInstallTime(long installTime) {
		this.installTime = installTime;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getType() {
		return type;
	}

	public void setThumbnailUri(String url) {
		this.thumbnailUri = url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(" id:" + rowId + " ");
		sb.append(" name:" + name + " ");
		sb.append(" path:" + path + " ");
		sb.append(" description:" + description + " ");
		sb.append(" type:" + type + " ");
		sb.append(" thumbNailUri:" + thumbnailUri + " ");
		sb.append(" version:" + version + " ");
		sb.append(" updateTime:" + updateTime + " ");
		sb.append(" installTime:" + installTime + " ");
		return sb.toString();
	}
}
