/*
 * Represents one row of the reading list: its URL, summary, thumbnail, version, archive and star
 * flags, times and status. readCursor fills it from a cursor row laid out as columnNames. When
 * that row links to a stored content row, readCursor also loads it as a ContentItem through
 * ItemDao.getRecord. toContentValues writes the fields back under the same columns but leaves the
 * content out, since only the link id is stored. isInvalid uses the title, the URL and the loaded
 * content to decide whether the item can be used.
 */
package com.bravavo.mercury.model.items;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravavo.mercury.utils.db.ItemDao;

public class ReadingItem extends ReadingItemCore {

	/**
	 * readCursor reads these by index from 0 to 18. Some columns hold fields with other names:
	 * belong holds archived, star holds starStatus, update_time holds modifyTime, and
	 * reserved_text_1 holds stateUpdateTime.
	 */
	public static final String[] columnNames = { "_id",
		"article_id", "title",
		"article_url",
		"article_table_id",
		"summary",
		"thumbnail_url",
		"version",
		"belong",
		"star",
		"create_time",
		"update_time",
		"status",
		"source",
		"uuid", "hot_level",
		"time_to_read",
		"old_version",
		"reserved_text_1" };
	/**
	 * -1 means no linked content row. readCursor loads content only when the value is 0 or more,
	 * and toContentValues stores -1 as it is.
	 */
	private long readingListContentTableId = -1l;
	private String summary;
	private String thumbnailUrl;
	private String version;
	private int archived;
	private int starStatus;
	private long createTime;
	private long modifyTime;
	private int status;
	/**
	 * Filled only by readCursor or setContentItem, and never written by toContentValues.
	 */
	private ContentItem contentItem;
	private String source;
	private String uuid;
	private int hotLevel;
	private long timeToRead;
	private String oldVersion;
	private long stateUpdateTime;

	public ReadingItem(Context context) {
		super(context);
	}

	/**
	 * readCursor uses the context inherited from ReadingItemCore to load the linked content, so
	 * super(context) supplies it first.
	 */
	public ReadingItem(Context context, Cursor cursor) {
		super(context);
		readCursor(cursor);
	}

	public void setArchived(int archived) {
		this.archived = archived;
	}

	/**
	 * The reads are not in column order (17 comes after 7, and 16 after 11), but each index
	 * matches its position in columnNames. stateUpdateTime is read with getLong from
	 * reserved_text_1.
	 */
	public void readCursor(Cursor cursor) {
		id = cursor.getLong(0);
		articleId = cursor.getString(1);
		title = cursor.getString(2);
		sourceUrl = cursor.getString(3);
		readingListContentTableId = cursor.getLong(4);
		summary = cursor.getString(5);
		thumbnailUrl = cursor.getString(6);
		version = cursor.getString(7);
		oldVersion = cursor.getString(17);
		archived = cursor.getInt(8);
		starStatus = cursor.getInt(9);
		createTime = cursor.getLong(10);
		modifyTime = cursor.getLong(11);
		timeToRead = cursor.getLong(16);
		status = cursor.getInt(12);
		source = cursor.getString(13);
		uuid = cursor.getString(14);
		hotLevel = cursor.getInt(15);
		stateUpdateTime = cursor.getLong(18);
		// With article_table_id 5, this calls getRecord(context, 5). With -1, contentItem keeps
		// its earlier value, which is null on a new object but an older item if readCursor is
		// called again on the same instance.
		if (readingListContentTableId >= 0) {
			contentItem = ItemDao.getRecord(context, readingListContentTableId);
		}
	}

	public void setContentItem(ContentItem contentItem) {
		this.contentItem = contentItem;
	}

	public void setOldVersion(String oldVersion) {
		this.oldVersion = oldVersion;
	}

	public void setStarStatus(int starStatus) {
		this.starStatus = starStatus;
	}

	public void setStateUpdateTime(long stateUpdateTime) {
		this.stateUpdateTime = stateUpdateTime;
	}

	/**
	 * The literal string "null" is ignored and the earlier summary is kept, while a real null
	 * reference is stored.
	 */
	public void setSummary(String summary) {
		if ("null".equals(summary)) {
			return;
		}
		this.summary = summary;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTimeToRead(long timeToRead) {
		this.timeToRead = timeToRead;
	}

	/**
	 * As in setSummary, the string "null" leaves the current thumbnail URL unchanged.
	 */
	public void setThumbnailUrl(String thumbnailUrl) {
		if ("null".equals(thumbnailUrl)) {
			return;
		}
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setReadingListContentTableId(long readingListContentTableId) {
		this.readingListContentTableId = readingListContentTableId;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getStateUpdateTime() {
		return stateUpdateTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getOldVersion() {
		return oldVersion;
	}

	/**
	 * The string "null" keeps the current version, and any other value, null included, replaces
	 * it.
	 */
	public void setVersion(String version) {
		if ("null".equals(version)) {
			return;
		}
		this.version = version;
	}

	public long getTimeToRead() {
		return timeToRead;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public long getReadingListContentTableId() {
		return readingListContentTableId;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getSummary() {
		return summary;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getVersion() {
		return version;
	}

	public int getArchived() {
		return archived;
	}

	public int getStarStatus() {
		return starStatus;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public int getStatus() {
		return status;
	}

	public String getSource() {
		return source;
	}

	public ContentItem getContentItem() {
		return contentItem;
	}

	public String getUuid() {
		return uuid;
	}

	/**
	 * Return string representation.
	 * 
	 * @return representation string
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("mId:" + id + " ");
		sb.append("mReadingItemId:" + articleId + " ");
		sb.append("mTitle:" + title + " ");
		sb.append("mSourceUrl:" + sourceUrl + " ");
		sb.append("mReadingListContentTableId:" + readingListContentTableId + " ");
		sb.append("mSummary:" + summary + " ");
		sb.append("mSummaryImageUrl:" + thumbnailUrl + " ");
		sb.append("mVersion:" + version + " ");
		sb.append("mArchived:" + archived + " ");
		sb.append("mStarStatus:" + starStatus + " ");
		sb.append("mCreateTime:" + createTime + " ");
		sb.append("mModifyTime:" + modifyTime + " ");
		sb.append("mStatus:" + status + " ");
		sb.append("mGetFrom:" + source + " ");
		sb.append("mUUID:" + uuid + " ");
		sb.append("mHotLevel:" + hotLevel + " ");
		sb.append("mTimetoRead:" + timeToRead + " ");
		sb.append("mStateUpdateTime:" + stateUpdateTime + " ");
		if (null != contentItem) {
			sb.append("mContentItem:[" + contentItem.toString() + "] ");
		}
		return sb.toString();
	}

	/**
	 * Joins URL, title and summary, each followed by a space. A null field prints as "null", so
	 * URL "u", title "t" and a null summary give "u t null ".
	 */
	public String toShareString() {
		StringBuilder sb = new StringBuilder();
		sb.append(sourceUrl).append(" ");
		sb.append(title).append(" ");
		sb.append(summary).append(" ");
		return sb.toString();
	}

	/**
	 * 返回转换后的ContentValues，不包括文档内容
	 * 
	 * @return
	 */
	public ContentValues toContentValues() {
		// Null strings become "", except source, which is put as it is. _id is not written. Only
		// article_table_id links to the content.
		ContentValues values = new ContentValues();
		values.put("article_id", articleId != null ? articleId : "");
		values.put("title", title != null ? title : "");
		values.put("article_url", sourceUrl != null ? sourceUrl : "");
		values.put("article_table_id", readingListContentTableId);
		values.put("summary", summary != null ? summary : "");
		values.put("thumbnail_url", thumbnailUrl != null ? thumbnailUrl : "");
		values.put("version", version != null ? version : "");
		values.put("old_version", oldVersion != null ? oldVersion : "");
		values.put("belong", archived);
		values.put("star", starStatus);
		values.put("create_time", createTime);
		values.put("update_time", modifyTime);
		values.put("status", status);
		values.put("source", source);
		values.put("uuid", uuid != null ? uuid : "");
		values.put("hot_level", hotLevel);
		values.put("time_to_read", timeToRead);
		// The long stateUpdateTime goes into the column named reserved_text_1, which readCursor
		// reads back with getLong.
		values.put("reserved_text_1", stateUpdateTime);
		return values;
	}

	/**
	 * 用来判断item的有效性
	 * */
	public boolean isInvalid() {
		boolean isItemInvalid = TextUtils.isEmpty(getTitle()) || getSourceUrl().equalsIgnoreCase(getTitle())
				|| getContentItem() == null || TextUtils.isEmpty(getContentItem().getContent());
		return isItemInvalid;
	}
}
