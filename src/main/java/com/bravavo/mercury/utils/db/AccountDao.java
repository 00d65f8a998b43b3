/*
 * Keeps per-account contact records in the reading-list provider's contact table, keyed by the
 * pair of account and email and ordered by a visit counter. Saving goes through getAccount, which
 * runs queryByAccountEmail: a missing pair is inserted, and a stored pair only has its visit count
 * raised by one through incrementVisit. Every read wraps its cursor in try/finally and closes it
 * with ItemDao.closeCursor, so callers get plain AccountItem objects and never hold an open
 * cursor.
 */
package com.bravavo.mercury.utils.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bravavo.mercury.model.items.AccountItem;
import com.bravavo.mercury.providers.ReadingListDatabaseHelper;

import java.util.ArrayList;

public class AccountDao {

	/**
	 * Passes the request straight to ContentResolver.query; the result may be null, which
	 * getAccount and listAccounts check before reading.
	 */
	public static Cursor queryCursor(final ContentResolver cr, final Uri tbl, final String[] projections, final String whereClause, 
			final String[] whereArgs, final String sortOrder) {
		Cursor cursor = cr.query(tbl, 
				projections, 
				whereClause, 
				whereArgs, 
				sortOrder);
		return cursor;
	}
	
	public static Cursor queryByAccount(final ContentResolver contentResolver, String account) {
		final String whereClause = "account = ? ";
		String[] whereArgs = new String[]{account};
		// Rows come back with the highest visit count first.
		return queryCursor(contentResolver, 
				ReadingListDatabaseHelper.READING_CONTACT_URI, 
				AccountItem.COLUMNS, 
				whereClause, 
				whereArgs, 
				"visit desc ");
	}
	
	public static Cursor queryByAccountEmail(final ContentResolver contentResolver, String account, String email) {
		final String whereClause = "account = ? AND email = ? ";
		String[] whereArgs = new String[]{account, email};
		return queryCursor(contentResolver, 
				ReadingListDatabaseHelper.READING_CONTACT_URI, 
				AccountItem.COLUMNS, 
				whereClause, 
				whereArgs, 
				"visit desc ");
	}
	
	/**
	 * Returns the new row's URI after an insert, or a URI built from the stored _id when the pair
	 * already exists; for a stored pair no field other than visit is rewritten from item.
	 */
	public static Uri saveAccount(final Context contx, AccountItem item) {
		AccountItem record = getAccount(contx, item.getAccount(), item.getEmail());
		Uri uri = null;
		ContentResolver contentResolver = contx.getContentResolver();
		if (record == null) {
			uri = contentResolver.insert(ReadingListDatabaseHelper.READING_CONTACT_URI, item.toContentValues());
		} else {
			// The count comes from the stored record, not from item, so a row read with visit 3 is
			// written back as 4.
			incrementVisit(contx, record.getAccount(), record.getEmail(), record.getVisit());
			uri = ContentUris.withAppendedId(ReadingListDatabaseHelper.READING_CONTACT_URI, record.getId());
		}
		return uri;
	}
	
	public static AccountItem getAccount(Context contx, String account, String email) {
		Cursor cursor = queryByAccountEmail(contx.getContentResolver(), account, email);
		try {
			// Only the first matching row is read; when none match, null is returned after the
			// cursor is closed.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				AccountItem item = new AccountItem();
				item.readFromCursor(cursor);
				return item;
			}
		} finally {
			ItemDao.closeCursor(cursor);
		}
		return null;
	}
	
	public static ArrayList<AccountItem> listAccounts(Context contx, String account) {
		Cursor cursor = queryByAccount(contx.getContentResolver(), account);
		ArrayList<AccountItem> list = new ArrayList<AccountItem>();
		try {
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					AccountItem item = new AccountItem();
					//set fields
					item.readFromCursor(cursor);
					//add to list
					list.add(item);
				}
			}
		} finally {
			ItemDao.closeCursor(cursor);
		}
		return list;
	}

	public static void incrementVisit(Context context, String account, String email, int visit) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues cv = new ContentValues();
		String[] whereArgs = new String[]{account, email};
		// The caller's count plus one is written as a fixed value to every row that matches both
		// account and email.
		cv.put("visit", visit+1);
		contentResolver.update(ReadingListDatabaseHelper.READING_CONTACT_URI, cv, 
				"account = ? AND email = ? ", 
						whereArgs);
	}

	/**
	 * save each account of the list to the provider
	 * @param contx
	 * @param items
	 */
	public static void saveAccounts(Context contx, ArrayList<AccountItem> items) {
		// A null or empty list does nothing; each item does its own lookup and then an insert or
		// update.
		if (items != null && items.size() > 0) {
			for (AccountItem item : items) {
				saveAccount(contx, item);
			}
		}
	}
	
}
