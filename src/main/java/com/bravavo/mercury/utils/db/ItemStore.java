/*
 * Stores reading items in the table behind ReadingListDatabaseHelper.POCKET_TABLE_URI through the
 * content resolver, keyed by article id. insertItem fills in a missing article id from the hashed
 * source URL. It then calls findByArticleId, which reads the first row returned by
 * queryByArticleId, to skip duplicates. clearItems empties the whole table.
 */
package com.bravavo.mercury.utils.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bravavo.mercury.model.items.ReadingContentItem;
import com.bravavo.mercury.providers.ReadingListDatabaseHelper;
import com.bravavo.mercury.utils.HashUtils;

public class ItemStore {
	private static final Uri itemsUri = ReadingListDatabaseHelper.POCKET_TABLE_URI;
	
	public static Uri insertItem(Context context, ReadingContentItem readingItem) {
		Uri resultUri = null;
		if (readingItem != null) {
			// An id is derived only when none is set and a source URL exists; an item with neither
			// is looked up and inserted with whatever id it already has.
			if (TextUtils.isEmpty(readingItem.getArticleId())
					&& !TextUtils.isEmpty(readingItem.getSourceUrl()))
				readingItem.setArticleId(HashUtils.hash(readingItem.getSourceUrl()));

			ContentResolver cResolver = context.getContentResolver();

			ReadingContentItem existing = findByArticleId(context,
					readingItem.getArticleId());
			// The result is null both for a null item and when a row with the same article id
			// already exists.
			if (existing == null) {
				resultUri = cResolver.insert(itemsUri, readingItem.toContentValues());
			}
		}
		return resultUri;
	}
	
	public static ReadingContentItem findByArticleId(Context context,
			String articleId) {
		ReadingContentItem item = null;
		Cursor cursor = queryByArticleId(context, articleId);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				// Only the first matching row is read, and the finally block closes the cursor
				// even when building the item throws.
				cursor.moveToNext();
				item = new ReadingContentItem(context, cursor);
			}
		} finally {
			ItemDao.closeCursor(cursor);
		}
		return item;
	}

	public static void clearItems(Context context) {
		final ContentResolver resolver = context.getContentResolver();
		resolver.delete(itemsUri, null, null);
	}
	
	public static Cursor queryByArticleId(Context context, String articleId) {
		// Concatenating with an empty string turns a null id into the text "null", so the query
		// never binds null.
		return ItemQueries
				.queryRaw(context.getContentResolver(), itemsUri,
						ReadingContentItem.COLUMNS, "article_id = ? ",
						new String[] { "" + articleId }, null);
	}
}
