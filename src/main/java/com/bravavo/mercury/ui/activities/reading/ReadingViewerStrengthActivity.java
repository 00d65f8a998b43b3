package com.bravavo.mercury.ui.activities.reading;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.ContentItem;
import com.bravavo.mercury.model.items.ReadingItem;
import com.bravavo.mercury.ui.activities.base.BaseActivity;
import com.bravavo.mercury.utils.db.ItemDao;
import com.bravavo.mercury.utils.db.WebArchiveManager;

/**
 * Shows one reading list item: its saved article text when there is one, else its saved web
 * archive when there is one, else its page. The
 * extras name the table ("provider_uri"), the list ("reading_type") and the item, by "position" in
 * that list or, with position -10, by "uuid".
 */
public class ReadingViewerStrengthActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		((ViewGroup) findViewById(R.id.base_container)).addView(webView);

		// provider_uri chooses the table to read from.
		ItemDao itemDao = new ItemDao((Uri) getIntent().getParcelableExtra("provider_uri"));
		// A missing position defaults to 0, the first item of the list.
		int position = getIntent().getIntExtra("position", 0);
		ReadingItem item = null;
		if (position == -10) {
			item = itemDao.getByUuid(this, getIntent().getStringExtra("uuid"));
		} else {
			// A missing or unknown reading_type falls back to LATER.
			Cursor cursor = itemDao.queryByCategory(this, typeOf(getIntent().getIntExtra("reading_type", 0)));
			try {
				// A position past the end leaves item null, so the screen closes.
				if (cursor != null && cursor.moveToPosition(position)) {
					item = new ReadingItem(this, cursor);
				}
			} finally {
				// Closed in finally, even if building the item throws.
				ItemDao.closeCursor(cursor);
			}
		}
		if (item == null) {
			finish();
			return;
		}
		setActionBarTitle(item.getTitle());
		ContentItem content = item.getContentItem();
		// Saved article text wins, then a saved archive, then the live page.
		if (content != null && content.getContent() != null) {
			webView.loadDataWithBaseURL(item.getSourceUrl(), content.getContent(), "text/html", "utf-8", null);
		} else if (WebArchiveManager.hasArchive(item.getSourceUrl())) {
			WebArchiveManager.loadArchive(webView, item.getSourceUrl(), null);
		} else {
			webView.loadUrl(item.getSourceUrl());
		}
	}

	private static ReadingListType typeOf(int value) {
		for (ReadingListType type : ReadingListType.values()) {
			if (type.getValue() == value) {
				return type;
			}
		}
		// LATER's value is 0, the same as the extra's default.
		return ReadingListType.LATER;
	}
}
