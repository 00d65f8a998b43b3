/*
 * File-manager suggestion built around a BaseItem. Its type is always FILE_MANAGER.
 */
package com.bravavo.mercury.suggestion.model;

import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.search.SuggestionType;

public class FileSuggestion extends BaseSuggestion {

	private BaseItem file;

	public FileSuggestion(String key, BaseItem file) {
		super(key);
		this.file = file;
	}

	@Override
	public String getTitle() {
		// The row title shows the item's label.
		return file.getLabel();
	}

	@Override
	public String getUrl() {
		// The URL line shows the item's title.
		return file.getTitle();
	}

	@Override
	public SuggestionType getType() {
		return SuggestionType.FILE_MANAGER;
	}

	public BaseItem getFile() {
		return file;
	}
	
}
