/*
 * Forwards title, URL and type to a SuggestionData, like DataSuggestion. It keeps the data in its
 * own private field instead of going through GenericSuggestion, so it has no getSummary.
 */
package com.bravavo.mercury.suggestion.model;

import com.bravavo.mercury.search.SuggestionType;

public class ItemSuggestion extends BaseSuggestion {

	private SuggestionData data;

	public ItemSuggestion(String key, SuggestionData data) {
		super(key);
		this.data = data;
	}

	@Override
	public String getTitle() {
		return data.getTitle();
	}

	@Override
	public String getUrl() {
		return data.getUrl();
	}

	@Override
	public SuggestionType getType() {
		return data.getType();
	}

}
