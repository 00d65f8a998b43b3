/*
 * Holds one source's latest suggestions with the query they were loaded for, plus a reference to
 * the owning presenter.
 */
package com.bravavo.mercury.search;

import com.bravavo.mercury.suggestion.model.Suggestion;

import java.util.ArrayList;

class SuggestionResult {
    final SearchSuggestionPresenter presenter;

    String query;
    ArrayList<Suggestion> items;

    SuggestionResult(SearchSuggestionPresenter presenter) {
        this.presenter = presenter;
    }
}
