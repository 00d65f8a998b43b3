package com.solnodex.model;

import com.bravavo.mercury.R;

/**
 * The dashboard card kinds; the key is what the card settings store, the label what they show.
 */
public enum CardType {
	/**
	 * Keys are what the card settings store, so renaming one means saved settings no longer match
	 * a constant.
	 */
	WEATHER("weather", R.string.text_cardpage_title_weather),
	NEWS("news", R.string.text_cardpage_title_news),
	NOVEL("novel", R.string.text_cardpage_title_novel),
	VIDEO("video", R.string.text_cardpage_title_video),
	FAQ("faq", R.string.text_cardpage_title_faq),
	GAME("game", R.string.text_cardpage_title_game),
	SHOPPING("shopping", R.string.text_cardpage_title_shopping);

	private final String key;
	/**
	 * A string resource id, not text; it must be resolved through a Context.
	 */
	private final int label;

	CardType(String key, int label) {
		this.key = key;
		this.label = label;
	}

	public String getKey() {
		return key;
	}

	public int getLabel() {
		return label;
	}
}
