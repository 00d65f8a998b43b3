/*
 * Common base for suggestions that keep the search key they were produced for. Subclasses supply
 * the title, URL and type.
 */
package com.bravavo.mercury.suggestion.model;

public abstract class BaseSuggestion implements Suggestion {

	private final String key;
	private Float weight;

	public BaseSuggestion(String key) {
		this.key = key;
		this.weight = null;
	}


	public String getKey() {
		return key;
	}

}
