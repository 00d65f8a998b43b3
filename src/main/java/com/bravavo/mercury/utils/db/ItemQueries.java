/*
 * Builds the provider queries that ItemDao and the reading-list screens use, plus helpers that
 * turn cursors into lists of items. queryWithStatusCond is the hub: query adds a condition that
 * hides rows with status 9, queryDeleted adds one that keeps only those rows, and queryRaw passes
 * a request through unchanged. The other methods are dialog flows that mark items deleted or copy
 * them between tables once the user confirms, and startSync, which walks the main table on a
 * worker thread to reset sync state.
 */
package com.bravavo.mercury.utils.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.ReadingListAdapter;
import com.bravavo.mercury.model.items.ReadingItem;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.cloud.ReadingListSync;

import java.util.ArrayList;

public class ItemQueries {

	public static Cursor query(ContentResolver contentResolver, Uri tableUri,
			String[] projections, String whereClause, String[] whereArgs, String sortOrder) {
		return queryWithStatusCond(contentResolver, tableUri, projections, whereClause, whereArgs, sortOrder, false);
	}
	
	/** 
	 * @param doNotWantInDb pass true to return items with status 9, pass false to return the others
	 */
	public static Cursor queryWithStatusCond(ContentResolver contentResolver, Uri tbl,
			String[] projections, String whereClause, String[] whereArgs,
			String sortOrder, boolean doNotWantInDb) {
		// Example: the clause "belong = ? " with the flag false becomes "belong = ?  and status !=
		// 9 ", and a null clause becomes just "status != 9 ". The where arguments pass through
		// unchanged because the added condition has no placeholder.
		StringBuilder builder = new StringBuilder();
		String testSymbol;
		if (doNotWantInDb) {
			testSymbol = " == ";
		} else {
			testSymbol = " != ";
		}
		if (whereClause == null) {
			builder.append("status"+testSymbol+"9 ");
		} else {
			builder.append(whereClause);
			builder.append(" and status"+testSymbol+"9 ");
		}
		return queryRaw(contentResolver, tbl, projections, builder.toString(), whereArgs, sortOrder);
	}
	
	public static Cursor queryAll(Context context, Uri tableUri) {
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = query(contentResolver, 
				tableUri, 
				ReadingItem.columnNames, 
				null, 
				null,
				"update_time desc  , star desc ");
		return cursor;
	}

	/**
	 * Uses queryRaw, so a row is returned even when its status is 9.
	 */
	public static Cursor queryById(final Context context, final Uri tableUri, long id) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = queryRaw(resolver, 
				tableUri, 
				ReadingItem.columnNames, 
				"_id = ? ", 
				new String[]{id+""}, 
				null);
		return cursor;
	}
	
	/**
	 * Returns the first row whose uuid matches, or null; the cursor is closed before the method
	 * returns.
	 */
	public static ReadingItem getByUuid(final Context contx, final Uri tbl, String uuid) {
		ContentResolver resolver = contx.getContentResolver();
		Cursor cursor = queryRaw(resolver, 
				tbl, 
				ReadingItem.columnNames, 
				"uuid = ? ", 
				new String[]{uuid}, 
				null);
		
		ReadingItem item = null;
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				item = new ReadingItem(contx, cursor);
			}
		} finally {
			ItemDao.closeCursor(cursor);
		}
		return item;
	}
	
	public static ArrayList<ReadingItem> readItems(Context cxt, Cursor cursor) {
		return readItems(cxt, cursor, true);
	}

	/**
	 * read items from 'cursor'
	 * @param cxt
	 * @param cursor
	 * @param close close the cursor after use
	 * @return
	 */
	public static ArrayList<ReadingItem> readItems(Context cxt, Cursor cursor, boolean close) {
		// Always returns a list, which is empty when the cursor is null or has no rows; when close
		// is true the cursor is closed even if reading a row throws.
		ArrayList<ReadingItem> list = null;
		try {
			list = new ArrayList<ReadingItem>();
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				ReadingItem item = null;
				// Walks by count, starting from moveToFirst, so exactly getCount rows are read.
				for (int i = 0; i < cursor.getCount(); i++) {
					item = new ReadingItem(cxt, cursor);
					list.add(item);
					cursor.moveToNext();
				}
			}
		} finally {
			if (close) {
				ItemDao.closeCursor(cursor);
			}
		}
		return list;
	}

	/**
	 * Runs the reset on a new thread and returns at once.
	 */
	public static void startSync(final Context context) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final ItemDao itemDao = ItemDao.createDefault();
				Cursor cursor = itemDao.queryAllSorted(context);
				ArrayList<ReadingItem> items = readItems(context, cursor);
				ContentValues values = null;
				ReadingItem item = null;
				if (items != null && items.size() > 0) {
					for (int i = 0; i < items.size(); i++) {
						item = items.get(i);
						// Live rows get their version cleared and status 0; because values carry
						// both keys, updateItem keeps that 0 whether or not the row has an article
						// id.
						if (item.getStatus() != 9) {
							//clear [version] and reset the status
							values = new ContentValues();
							values.put("version", "");
							values.put("status", 0);
							itemDao.updateItem(context, item.getId(), values);
						} else if (TextUtils.isEmpty(item.getVersion())) {
							// A deleted row with no version is removed outright, together with its
							// content row.
							itemDao.removeItem(context, item);
						} else {
							//version set, just clear it
							values = new ContentValues();
							values.put("version", "");
							itemDao.updateItem(context, item.getId(), values);
						}
						// Called after every row, including rows that were removed.
						ReadingListSync.sleepBriefly();
					}
				}
				// The stored version is cleared after the loop, even when the table is empty.
				ReadingListSync.saveVersion("");
			}
			
		}).start();
	}
	
	public static void confirmDelete(final ReadingListAdapter adapter, 
			final Context context, final long[] ids, final Uri tbl) {
		// No dialog is shown for null or empty ids; the message includes the number of ids.
		if (ids != null && ids.length > 0) {
			String msg = context.getString(R.string.activity_readinglist_toast_deletecontent, 
					ids.length);
			MercuryUtils.showTextDialog(context, 
					0, 
					context.getString(R.string.activity_readinglist_toast_attention), 
					msg, 
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// On confirm the rows are only soft-deleted; then the adapter reloads
							// and notifies before the change handler is given the table URI.
							ItemDao itemDao = new ItemDao(tbl);
							itemDao.markDeleted(context, ids);
							adapter.reload();
							adapter.notifyDataSetChanged();
							ProviderChangeHandler.handleUriChange(context, tbl);
						}
						
					});
		}
	}

	public static void confirmImportFromPocket(final ReadingListAdapter adapter, 
			final Context context, final long[] ids, final Uri fromSources, 
			final Uri toTarget) {
		// Nothing happens without ids or without an adapter, since the adapter is reloaded after
		// the copy.
		if (ids != null && ids.length > 0) {
			if (adapter != null) {
				String msg = context.getString(R.string.activity_readinglist_toast_import_from_pocket, 
						ids.length);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog, 
							int which) {
						ItemDao itemDao = new ItemDao(fromSources);
						ItemDao targetDao = new ItemDao(toTarget);
						ReadingItem item = null;
						// Each item is read from the source table and passed to the target's
						// insertItem, which reuses a stored row with the same article id instead
						// of adding a copy.
						for (int i = 0; i < ids.length; i++) {
							item = itemDao.getItem(context, ids[i]);
							targetDao.insertItem(context, item);
						}
						adapter.reload();
						adapter.notifyDataSetChanged();
						// The success text is only written to the debug log.
						String successMsg = context.getString(R.string.toast_readinglist_import_pocket_success);
						MercuryUtils.logDebug(successMsg);
						ProviderChangeHandler.handleUriChange(context, toTarget);
					}
				};
				MercuryUtils.showTextDialog(context, 
						0, 
						context.getString(R.string.activity_readinglist_toast_attention), 
						msg, 
						listener);
			}
		}
	}

	public static Cursor queryDeleted(ContentResolver cr,
			Uri tbl, String[] projections, String whereClause, String[] whereArgs,
			String sortOrder) {
		return queryWithStatusCond(cr, tbl, projections, whereClause, whereArgs, sortOrder, true);
	}

	public static Cursor queryAllDeleted(Context context, Uri tableUri) {
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = queryDeleted(contentResolver, 
				tableUri, 
				ReadingItem.columnNames, 
				null, 
				null,
				"update_time desc  , star desc ");
		return cursor;
	}

	public static Cursor queryByArticleId(final Context context, final Uri tbl, String articleId) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = queryRaw(resolver, 
				tbl, 
				ReadingItem.columnNames, 
				"article_id = ? ", 
				new String[]{articleId+""}, 
				null);
		return cursor;
	}

	/**
	 * Expects the id in column 0 of the cursor's projection; the cursor is closed in every case.
	 */
	public static ArrayList<Long> readIds(Context context, Cursor cursor) {
		ArrayList<Long> list = null;
		try {
			list = new ArrayList<Long>();
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					list.add(cursor.getLong(0));	//the id is read from the first column
					cursor.moveToNext();
				}
			}
		} finally {
			ItemDao.closeCursor(cursor);
		}
		return list;
	}

	/**
	 * Passes the request through with no status condition; ContentResolver.query may return null.
	 */
	public static Cursor queryRaw(ContentResolver resolver, Uri tableUri,
			String[] projections, String whereClause, String[] whereArgs,
			String sortOrder) {
		Cursor cursor = resolver.query(tableUri, 
				projections, 
				whereClause, 
				whereArgs, 
				sortOrder);
		return cursor;
	}

}
