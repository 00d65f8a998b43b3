/*
 * Converts Pocket items into the app's reading-list records and stores them, and starts the paged
 * Pocket fetch. PocketListCallback then calls back into requestPocketList and saveItems until a
 * page is empty. Each record is keyed by a hash of its resolved URL, so saving replaces any
 * earlier record for the same URL.
 */
package com.bravavo.mercury.utils.cloud;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.bravavo.mercury.model.items.ReadingItem;
import com.bravavo.mercury.model.items.ReadingContentItem;
import com.bravavo.mercury.model.items.ReadingListItem;
import com.bravavo.mercury.utils.HashUtils;
import com.bravavo.mercury.utils.db.ItemDao;
import com.bravavo.mercury.utils.db.ItemStore;
import com.bravavo.social.pocket.PocketGetClient;
import com.bravavo.social.pocket.PocketGetRequest;
import com.bravavo.social.pocket.PocketItem;

import java.util.ArrayList;

public class PocketListUtils {
	public static void fetchPocketList(final Context context, RequestQueue reqQueue, final PocketGetRequest pocketRequest) {
		requestPocketList(context, reqQueue, pocketRequest);
	}

	public static void requestPocketList(final Context context, RequestQueue reqQueue,
			final PocketGetRequest pocketRequest) {
		// Each page gets a fresh callback holding the same request and queue, so the offset it
		// advances carries over into the next call.
		PocketGetClient.fetchItems(context, reqQueue, pocketRequest, new PocketListCallback(context, pocketRequest, reqQueue));
	}

	public static ReadingListItem convertPocketItem(Context context, PocketItem pocketItem) {
		ReadingListItem readingListItem = new ReadingListItem(context);
		// Two Pocket items that resolve to the same URL share one article id, and the one saved
		// later replaces the other.
		readingListItem.setArticleId(HashUtils.hash(pocketItem.getResolvedUrl()));
		readingListItem.setSourceUrl(pocketItem.getResolvedUrl());
		int archived = 0;
		int status = 0;
		// Status mapping: 0 gives archived 0 and status 0; 1 gives archived 1 and status 0; 2
		// gives archived 0 and status 9. Any other value keeps both at 0.
		int pocketStatus = pocketItem.getStatus();
		if (pocketStatus == 0) {
			archived = 0;
			status = 0;
		} else if (pocketStatus == 1) {
			archived = 1;
			status = 0;
		} else if (pocketStatus == 2) {
			archived = 0;
			status = 9;
		}
		readingListItem.setArchived(archived);
		readingListItem.setStatus(status);
		try {
			// The added time is treated as seconds and scaled to milliseconds, e.g. "1500000000"
			// becomes 1500000000000. If parsing fails, the create and modify times are not set.
			long time = Long.parseLong(pocketItem.getTimeAdded()) * 1000;
			readingListItem.setModifyTime(time);
			readingListItem.setCreateTime(time);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Only the exact string "1" marks a favourite; null or any other value gives 0.
		readingListItem.setStarStatus("1".equals(pocketItem.getFavorite()) ? 1 : 0);
		readingListItem.setSummary(pocketItem.getExcerpt());
		readingListItem.setTitle(pocketItem.getResolvedTitle());

		ReadingContentItem readingListContentItem = new ReadingContentItem(context);
		readingListContentItem.setArticleId(readingListItem.getArticleId());
		readingListContentItem.setSourceUrl(readingListItem.getSourceUrl());
		// The content field of the content item holds the Pocket item id.
		readingListContentItem.setContent(pocketItem.getId());
		readingListContentItem.setItemId(pocketItem.getItemId());
		readingListContentItem.setResolvedId(pocketItem.getResolvedId());
		readingListItem.setContentItem(readingListContentItem);

		return readingListItem;
	}

	public static void saveItems(Context context, ArrayList<PocketItem> items) {
		ItemDao dao = ItemDao.createAlternate();

		// A null or empty list writes nothing.
		if (items != null && items.size() > 0) {
			for (PocketItem item : items) {
				ReadingListItem readingListItem = convertPocketItem(context, item);
				ReadingItem localReadingListItem = dao.getByArticleId(context, readingListItem.getArticleId());

				// Removing the existing row first gives replace-by-article-id behaviour, since
				// insertItem alone is not relied on to overwrite.
				if (localReadingListItem != null) {
					dao.removeItem(context, localReadingListItem);
					// A brief sleep follows each database step, in the order remove, insert, then
					// the ItemStore content write.
					ReadingListSync.sleepBriefly();
				}
				dao.insertItem(context, readingListItem);
				ReadingListSync.sleepBriefly();

				// The Pocket content record goes to ItemStore separately, after the reading-list
				// row is inserted.
				ItemStore.insertItem(context, readingListItem.getPocketContentItem());
				ReadingListSync.sleepBriefly();
			}
		}
	}
}
