package com.bravavo.mercury.ui.widget.chart;

/**
 * Size bands of a counted value and the suffix shown after its scaled amount: K for thousands, W
 * (wan, ten thousand) from ten thousand on.
 */
enum NumberScale {
	/**
	 * TEN_TEN_THOUSAND shares the W suffix; UNKOWN and MAX show no suffix.
	 */
	HUNDARD(""), THOUSAND("K"), TEN_THOUSAND("W"), TEN_TEN_THOUSAND("W"), UNKOWN(""), MAX("");

	private final String suffix;

	NumberScale(String suffix) {
		this.suffix = suffix;
	}

	String getSuffix() {
		return suffix;
	}
}
