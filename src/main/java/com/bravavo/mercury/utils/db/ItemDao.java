/*
 * Reads and writes reading-list items in the provider table given to the constructor, and their
 * article content in a separate article table. Queries run through ItemQueries, whose filtered
 * form hides rows with status 9, so that value acts as a soft-delete mark that markDeleted sets
 * and markActive clears. insertItem and saveItem store the content row first and copy its
 * generated id into the item before writing the list row, and removeItem deletes both rows. Batch
 * setters build one ContentValues and send a copy per id into updateItem, which fills in uuid,
 * timestamps and status before the update.
 */
package com.bravavo.mercury.utils.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bravavo.mercury.model.items.ContentItem;
import com.bravavo.mercury.model.items.ReadingItem;
import com.bravavo.mercury.providers.ReadingListDatabaseHelper;
import com.bravavo.mercury.ui.activities.reading.ReadingListType;
import com.bravavo.mercury.utils.HashUtils;
import com.bravavo.mercury.utils.MercuryUtils;

public class ItemDao {
	
	/**
	 * Every instance method works on this table; the static save, insertRecord, getRecord,
	 * queryRecord and deleteRecord use the article content table instead.
	 */
	private Uri tableUri;
	
	public ItemDao(Uri tableUri) {
		super();
		this.tableUri = tableUri;
	}

	//update the record if it exists, otherwise insert it and return the uri of the new record
	public static Uri save(final Context context, ContentItem item) {
		Uri uri = null;
		// The lookup is by the item's id in the article table; the update branch leaves uri null,
		// so callers learn a new content id only when an insert happened.
		if (item != null) {
			ContentResolver contentResolver = context.getContentResolver();
			Cursor cursor = queryRecord(context, item.getId());
			try {
				if (cursor != null && cursor.getCount() > 0) {
					contentResolver.update(ReadingListDatabaseHelper.READINGLIST_ARTICLE_URI, 
							item.toContentValues(),
					    	"_id = ? ", 
					    	new String[]{item.getId()+""});
				} else {
					uri = insertRecord(context, item);
				}
			} finally {
				closeCursor(cursor);
			}
		}
		return uri;
	}

	/**
	 * Deletes the article content row before the list row; both deletes match on _id, the content
	 * row by its own id and the list row by the item's id.
	 */
	private static void deleteItem(final Context context, final Uri tableUri, final ReadingItem item) {
		MercuryUtils.logDebug("deleteItem--->"+item.toString());
		ContentResolver contentResolver = context.getContentResolver();
		deleteRecord(context, item.getContentItem());
		contentResolver.delete(tableUri, "_id = ? ", 
				new String[]{item.getId()+""});
	}
	
	/**
	 * apply the given values to each of the specified items
	 * @param context
	 * @param ids
	 * @param values	item values to update
	 */
	private void updateItems(final Context context, final long[] ids, final ContentValues values) {
        // Each id gets a fresh copy because updateItem adds uuid, status and timestamp keys to the
        // values it receives; with one shared object, keys added for one row would carry over and
        // change the size checks for the next.
        for (int i = 0; i < ids.length; i++) {
			updateItem(context, ids[i], new ContentValues(values));
		}
	}
	
	//closes the cursor
	public static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}
	
	//query the table for records with the given star value
	private Cursor queryByStar(Context cxt, int star) {
		ContentResolver resolver = cxt.getContentResolver();
		// Goes through ItemQueries.query, so rows with status 9 are left out.
		Cursor cursor = ItemQueries.query(resolver, 
				tableUri, 
				ReadingItem.columnNames, 
				"star = ? ", 
				new String[]{star+""}, 
				"update_time desc  , star desc ");
		return cursor;
	}
	
	private static Uri insertRecord(final Context context, final ContentItem item) {
		Uri uri = null;
		if (item != null) {
			ContentResolver contentResolver = context.getContentResolver();
			uri = contentResolver.insert(ReadingListDatabaseHelper.READINGLIST_ARTICLE_URI, 
					item.toContentValues());
		}
		return uri;
	}
	
	public static ItemDao createDefault() {
		return new ItemDao(ReadingListDatabaseHelper.READINGLIST_URI);
	}
	
	public static ContentItem getRecord(final Context context, long id) {
		Cursor cursor = queryRecord(context, id);
		ContentItem record = null;
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				record = new ContentItem(context, cursor);
			}
		} finally {
			closeCursor(cursor);
		}
		return record;
	}
	
	public static ItemDao createAlternate() {
		return new ItemDao(ReadingListDatabaseHelper.POCKET_READINGLIST_TEMP_URI);
	}

	private static void deleteRecord(Context context, ContentItem item) {
		if (item != null) {
			ContentResolver contentResolver = context.getContentResolver();
			contentResolver.delete(ReadingListDatabaseHelper.READINGLIST_ARTICLE_URI, 
					"_id = ? ", 
					new String[]{item.getId()+""});
		}
	}

	public static Cursor queryRecord(Context context, long id) {
		return ItemQueries.queryRaw(context.getContentResolver(),
				ReadingListDatabaseHelper.READINGLIST_ARTICLE_URI,
				ContentItem.columnNames,
				"_id = ? ", 
				new String[]{id+""}, 
				null);
	}
	
	public Cursor queryAll(final Context context) {
		return ItemQueries.queryAll(context, tableUri);
	}
	
	/**
	 * Uses the unfiltered queryRaw path, so getItem and updateItem still reach rows with status 9.
	 */
	public Cursor queryById(final Context context, long id) {
		return ItemQueries.queryById(context, tableUri, id);
	}
	
	/**
	 * Returns null for any category not listed, so callers must handle a missing cursor.
	 */
	public Cursor queryByCategory(Context context, ReadingListType category) {
		Cursor cursor = null; 
		if (category == ReadingListType.ARCHIVE) {
			cursor = queryArchive(context);
		} else if (category == ReadingListType.LATER) {
			cursor = queryLater(context);
		} else if (category == ReadingListType.FAVORIATE) {
			cursor = queryFavorites(context);
		} else if (category == ReadingListType.INBOX) {
			cursor = queryInbox(context);
		} else if (category == ReadingListType.POCKET) {
			cursor = queryAll(context);
		}
		return cursor;
	}

	public Uri getTableUri() {
		return tableUri;
	}
	
	/**
	 * put the specified item in the table
	 * @param context
	 * @param item
	 * @return the generated uri for the specified item, or the uri of the existing record
	 * with the same article id
	 */
	public Uri insertItem(final Context context, final ReadingItem item) {
		// An item without an article id but with a source URL gets an id hashed from the URL plus
		// the source, so the same link from the same source maps to the same id and is found as a
		// duplicate below.
		if (TextUtils.isEmpty(item.getArticleId()) && !TextUtils.isEmpty(item.getSourceUrl())) {
			item.setArticleId(HashUtils.hash(item.getSourceUrl()+item.getSource()));
		}
		Uri uri = null;
		ContentResolver contentResolver = context.getContentResolver();
		ReadingItem record = getByArticleId(context, item.getArticleId());
		if (record == null) {
			// The content row goes in first so its generated id can be stored on the list row; a
			// null insert result or an id of zero or less leaves that link unset.
			final Uri contentUri = insertRecord(context, item.getContentItem());
			if (contentUri != null) {
				long id = ContentUris.parseId(contentUri);
				if (id > 0) {
					item.setReadingListContentTableId(id);
				}
			}
			// Missing times fall back to the creation time: an item with createTime 0 and
			// modifyTime 0 gets both set to the current millis.
			if (item.getCreateTime() <= 0) {
				item.setCreateTime(System.currentTimeMillis());
			}
			if (item.getModifyTime() <= 0) {
				item.setModifyTime(item.getCreateTime());
			}
			if (item.getStateUpdateTime() <= 0) {
				item.setStateUpdateTime(item.getCreateTime());
			}
			item.setUuid(MercuryUtils.generateUuid());
			
			MercuryUtils.logDebug("insertItem--->"+item.toString());
			uri = contentResolver.insert(tableUri, item.toContentValues());
		} else {
			// Status 9 is the soft-delete mark; adding a deleted article again revives the stored
			// row instead of inserting a second one, and in both cases the stored row's URI is
			// returned.
			if (record.getStatus() == 9) {
				//the old record was removed, now it's added again, so reset the status
				markActive(context, new long[]{record.getId()});
			}
			uri = ContentUris.withAppendedId(tableUri, record.getId());
		}

		return uri;
	}
	
	public ReadingItem getByUuid(final Context context, String uuid) {
		return ItemQueries.getByUuid(context, tableUri, uuid);
	}
	
	/**
	 * @param context
	 * @param id
	 * @param values	values to update
	 */
	public void updateItem(final Context context, final long id, final ContentValues values) {
		// Does nothing when no row has this id; the lookup has no status filter, so deleted rows
		// are still updated.
		Cursor cursor = queryById(context, id);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// These positional reads depend on the order of ReadingItem.columnNames, which
				// queryById uses as its projection.
				String articleId = cursor.getString(7);	//article_id
				String uuid = cursor.getString(14);		//uuid
				// An explicit empty uuid in values is replaced with a new one; without a uuid key,
				// one is added only when the stored row has none.
				if (values.containsKey("uuid")) {
					if (TextUtils.isEmpty(values.getAsString("uuid"))) {
						values.put("uuid", 
								MercuryUtils.generateUuid());
					}
				} else if (TextUtils.isEmpty(uuid)) {
					//it's null or empty, generate a new uuid
					values.put("uuid", 
							MercuryUtils.generateUuid());
				}
				// update_time is set only for a lone belong change or a lone deletion; if a uuid
				// was generated above, size() is already 2 and the time is left as it was.
				if ((values.containsKey("belong") && 
						values.size() == 1) 
						|| (values.containsKey("status") && values.size() == 1 
						&& values.getAsInteger("status") == 9)) {
					values.put("update_time", System.currentTimeMillis());
				}
				values.put("reserved_text_1", System.currentTimeMillis());
				// Rows with no article id fall back to status 0 unless the update sets status 9 or
				// sets a status together with a version key; rows with an article id get 2 only
				// when no status is given. Example: setStar on a row with an article id sends only
				// star, and the row ends with status 2.
				if (TextUtils.isEmpty(articleId)) {
					if (values.containsKey("status")) {
						if (9 != values.getAsInteger("status")) {
							if (false == values.containsKey("version")) {
								values.put("status", 0);
							}
						}	//otherwise, keep it the same deletion
					} else {
						values.put("status", 0);
					}
				} else {
					if (!values.containsKey("status")) {
						values.put("status", 2);
					}
				}
				ContentResolver contentResolver = context.getContentResolver();
				int rows = contentResolver.update(tableUri, 
						values, 
				    	"_id = ? ", 
				    	new String[]{id+""});
				MercuryUtils.logDebug("updateItem--->"+values.toString()+" id:"+id+" rows:"+rows);
			}
		} finally {
			closeCursor(cursor);
		}
	}
	
	/**
	 * Soft delete: the rows stay in the table with status 9, which the filtered queries then skip.
	 */
	public void markDeleted(final Context context, final long[] ids) {
		ContentValues values = new ContentValues();
		values.put("status", 9);
		updateItems(context, ids, values);
	}

	public void setBelong(final Context context, final long[] ids, final int belong) {
		ContentValues values = new ContentValues();
		values.put("belong", belong);
		updateItems(context, ids, values);
	}
	
	/** return cursor sorted by time */
	public Cursor queryAllSorted(Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = ItemQueries.queryRaw(contentResolver, 
				tableUri, 
				ReadingItem.columnNames, 
				null, 
				null, 
				"update_time desc  , star desc ");
		return cursor;
	}

	public Cursor queryByArticleId(final Context contx, String articleId) {
		return ItemQueries.queryByArticleId(contx, tableUri, articleId);
	}

	public ReadingItem getItem(final Context context, long id) {
		ReadingItem item = null;
		Cursor cursor = queryById(context, id);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				item = new ReadingItem(context, cursor);
			}
		} finally {
			closeCursor(cursor);
		}
		return item;
	}

	public void removeItem(final Context contx, final ReadingItem item) {
		deleteItem(contx, tableUri, item);
	}
	
	public void markActive(Context contx, long[] ids) {
		ContentValues values = new ContentValues();
		values.put("status", 0);
		updateItems(contx, ids, values);
	}

	public void setStar(Context contx, long[] ids, int star) {
		ContentValues values = new ContentValues();
		values.put("star", star);
		updateItems(contx, ids, values);
	}
	
	/**
	 * This goes through queryRaw, so it excludes only rows with status 1 and adds no status-9
	 * condition.
	 */
	public Cursor queryNotDeleted(Context contx) {
		ContentResolver contentResolver = contx.getContentResolver();
		Cursor cursor = ItemQueries.queryRaw(contentResolver, 
				tableUri, 
				ReadingItem.columnNames, 
				"status != ?  ", 
				new String[]{"1"}, 
				"update_time desc  , star desc ");
		return cursor;
	}

	public ReadingItem getByArticleId(Context context, String articleId) {
		ReadingItem item = null;
		Cursor cursor = queryByArticleId(context, articleId);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				item = new ReadingItem(context, cursor);
			}
		} finally {
			closeCursor(cursor);
		}
		return item;
	}

	/** update the item and its content record if it exists, otherwise insert it */
	public void saveItem(Context context, ReadingItem item) {
		// When the list row exists, the content item is saved by its own id, the id of a newly
		// inserted content row is copied to the item, and then the full item values go to
		// updateItem.
		Cursor cursor = queryById(context, item.getId());
		try {
			if (cursor != null && cursor.getCount() > 0) {
				Uri contentUri = save(context, item.getContentItem());
				if (contentUri != null) {
					long id = ContentUris.parseId(contentUri);
					if (id > 0) {
						item.setReadingListContentTableId(id);
					}
				}
				updateItem(context, item.getId(), item.toContentValues());
			} else {
				insertItem(context, item);
			}
		} finally {
			closeCursor(cursor);
		}
	}
	
	/**
	 * Favorites are rows with star 1; later, archive and inbox are the belong values 0, 1 and 2.
	 */
	public Cursor queryFavorites(Context context) {
		return queryByStar(context, 1);
	}

	
	public Cursor queryLater(Context context) {
		return queryByBelong(context, 0);
	}
	
	public Cursor queryInbox(Context context) {
		return queryByBelong(context, 2);
	}


	//query the table for records with the given belong value
	private Cursor queryByBelong(Context cxt, int belong) {
		ContentResolver resolver = cxt.getContentResolver();
		Cursor cursor = ItemQueries.query(resolver, 
				tableUri, 
				ReadingItem.columnNames, 
				"belong = ? ", 
				new String[]{belong+""}, 
				"update_time desc  , star desc ");
		return cursor;
	}

	public Cursor queryArchive(Context context) {
		return queryByBelong(context, 1);
	}
	
}
