package com.solnodex.model;

import com.bravavo.mercury.utils.filter.TrendSource;

/**
 * An entry of the novel card.
 */
public interface MixedItem {

	String getTitle();

	/**
	 * TrendingItem returns its description here, not a time.
	 */
	String getTime();

	String getImageUrl();

	String getLink();

	TrendSource getSource();
}
