package com.solnodex.model;

import com.bravavo.mercury.utils.filter.SokuCategory;

/**
 * An entry of the video card.
 */
public interface VideoItem {

	String getTitle();

	String getImageUrl();

	String getLink();

	/**
	 * The shown implementation returns the category set on it, or null if none was set.
	 */
	SokuCategory getSource();
}
