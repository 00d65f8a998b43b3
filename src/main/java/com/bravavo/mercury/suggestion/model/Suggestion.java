/*
 * Contract shared by every suggestion: a display title, a URL, and a SuggestionType that views
 * such as UrlSuggestionView switch on.
 */
package com.bravavo.mercury.suggestion.model;

import com.bravavo.mercury.search.SuggestionType;

public interface Suggestion {
	public String getTitle();
    public String getUrl();
    public SuggestionType getType();
}
