/*
 * Holds the stored body text and page direction of one reading item, on top of the id, article id,
 * title and source URL inherited from ReadingItemCore. An instance is either filled from a
 * database cursor row through readCursor or built empty and filled with setters. toContentValues
 * turns it back into a row for writing.
 */
package com.bravavo.mercury.model.items;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Stored content of a reading item. 包括<strong>pageDirection</strong>属性的定义
 * 
 */
public class ContentItem extends ReadingItemCore {

	/**
	 * The order here is the order readCursor reads by index, from 0 (_id) to 5 (page_direction). A
	 * cursor passed in must use this projection, or fields get the wrong columns.
	 */
	public static final String[] columnNames = { "_id",
		"article_id",
		"title",
		"article_url",
		"content",
		"page_direction" };

	private String content;

	private int pageDirection;

	public ContentItem(Context context) {
		super(context);
	}

	/**
	 * Reads the cursor's current row, so the cursor must already be positioned on a row.
	 */
	public ContentItem(Context context, Cursor cursor) {
		super(context);
		readCursor(cursor);
	}

	public String getContent() {
		return content;
	}

	public void setPageDirection(int pageDirection) {
		this.pageDirection = pageDirection;
	}

	/**
	 * Reads columns by position, not by name, so every index here must keep matching columnNames.
	 */
	public void readCursor(Cursor cursor) {
		id = cursor.getLong(0);
		articleId = cursor.getString(1);
		title = cursor.getString(2);
		sourceUrl = cursor.getString(3);
		content = cursor.getString(4);
		pageDirection = cursor.getInt(5);
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getPageDirection() {
		return pageDirection;
	}

	/**
	 * Fill a ContentValues with the object
	 * 
	 * @return content values representing the object
	 */
	public ContentValues toContentValues() {
		// _id is not written, so the row id in the inherited id field is left out of the values.
		ContentValues values = new ContentValues();
		values.put("article_id", articleId);
		values.put("title", title);
		values.put("article_url", sourceUrl);
		values.put("content", content);
		values.put("page_direction", pageDirection);
		return values;
	}

	/**
	 * Return string representation.
	 * 
	 * @return representation string
	 */
	@Override
	public String toString() {
		// The labels use older field names; mReadingItemId, for example, shows articleId.
		StringBuilder sb = new StringBuilder();
		sb.append("mId:" + id + " ");
		sb.append("mReadingItemId:" + articleId + " ");
		sb.append("mTitle:" + title + " ");
		sb.append("mSourceUrl:" + sourceUrl + " ");
		sb.append("mContent:" + content + " ");
		sb.append("mPageDirection:" + pageDirection + " ");
		return sb.toString();
	}

}
