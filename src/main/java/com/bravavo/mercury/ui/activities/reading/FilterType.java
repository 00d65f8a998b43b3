package com.bravavo.mercury.ui.activities.reading;

/**
 * Whether the reading list is narrowed by a search text.
 */
public enum FilterType {
	/**
	 * The enum itself carries no search text.
	 */
	EMPTY, NON_EMPTY
}
