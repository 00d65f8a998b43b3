package com.solnodex.model;

/**
 * The dashboard card kinds; the key is what the card settings store.
 */
public enum CardType {
	WEATHER("weather"), NEWS("news"), NOVEL("novel"), VIDEO("video"), FAQ("faq"), GAME("game"), SHOPPING("shopping");

	private final String key;

	CardType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
