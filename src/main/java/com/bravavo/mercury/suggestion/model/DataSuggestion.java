/*
 * Suggestion backed by a SuggestionData, stored in the value field inherited from
 * GenericSuggestion. It forwards title, URL and type to that data, so they always match it.
 */
package com.bravavo.mercury.suggestion.model;

import com.bravavo.mercury.search.SuggestionType;

public class DataSuggestion extends GenericSuggestion<SuggestionData> {

	public DataSuggestion(String key, SuggestionData data) {
		super(key, data);
	}

	@Override
	public String getTitle() {
		return value.getTitle();
	}

	@Override
	public String getUrl() {
		return value.getUrl();
	}

	@Override
	public SuggestionType getType() {
		return value.getType();
	}

}
