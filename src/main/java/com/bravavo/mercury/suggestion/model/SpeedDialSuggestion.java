/*
 * Groups a list of SpeedDialItem under one suggestion of type SPEEDDIAL. The title and URL are
 * always empty strings, so the useful content is read through getItems.
 */
package com.bravavo.mercury.suggestion.model;

import com.bravavo.mercury.model.items.SpeedDialItem;
import com.bravavo.mercury.search.SuggestionType;

import java.util.ArrayList;

public class SpeedDialSuggestion extends BaseSuggestion {

	private ArrayList<SpeedDialItem> items;

	public SpeedDialSuggestion(String key, ArrayList<SpeedDialItem> items) {
		super(key);
		this.items = items;
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public String getUrl() {
		return "";
	}

    @Override
    public SuggestionType getType() {
        return SuggestionType.SPEEDDIAL;
    }

	public ArrayList<SpeedDialItem> getItems() {
		// Returns the same list reference that was passed in, not a copy. Changes made through
		// either reference are seen by both.
		return this.items;
	}

}
