/*
 * Base for suggestions that carry one typed payload in value. getSummary returns an empty string
 * unless a subclass overrides it.
 */
package com.bravavo.mercury.suggestion.model;

public abstract class GenericSuggestion<T> extends BaseSuggestion {

	protected T value;

	public GenericSuggestion(String key, T value) {
		super(key);
		this.value = value;
	}

	public String getSummary() {
		return "";
	}
}
