/*
 * Reading-list suggestion that holds a ReadingItem and a Uri supplied by the caller. The title and
 * URL come from the item's title and source URL. The type is always READINGLIST. The Uri is stored
 * as given and only returned by getUri.
 */
package com.bravavo.mercury.suggestion.model;

import android.net.Uri;

import com.bravavo.mercury.model.items.ReadingItem;
import com.bravavo.mercury.search.SuggestionType;

public class ReadingListSuggestion extends BaseSuggestion {

	private ReadingItem readingListItem;
	private Uri uri;

	public ReadingListSuggestion(String key, ReadingItem readingListItem, Uri uri) {
		super(key);
		this.uri = uri;
		this.readingListItem = readingListItem;
	}

	@Override
	public String getTitle() {
		return readingListItem.getTitle();
	}

	@Override
	public String getUrl() {
		return readingListItem.getSourceUrl();
	}

    @Override
    public SuggestionType getType() {
        return SuggestionType.READINGLIST;
    }

	public Uri getUri() {
		return uri;
	}
	
	public ReadingItem getReadingListItem() {
		return readingListItem;
	}

}
