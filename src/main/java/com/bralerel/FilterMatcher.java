package com.bralerel;

/**
 * Told when a filter list has finished loading its rules.
 */
public interface FilterMatcher {
	/**
	 * Takes no arguments, so it says only that loading is done.
	 */
	void onFilterMatched();
}
