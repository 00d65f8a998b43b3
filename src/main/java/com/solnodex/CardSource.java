package com.solnodex;

import com.solnodex.model.CardType;
import com.solnodex.model.FaqItem;
import com.solnodex.model.MixedItem;
import com.solnodex.model.NewsItem;
import com.solnodex.model.VideoItem;
import com.solnodex.model.WeatherItem;

import java.util.ArrayList;

/**
 * What every card manager (CN, US and the facade that picks one by region) offers the dashboard.
 */
public interface CardSource {

	void refreshCard(CardType type);

	void invalidateCard(CardType type);

	void refreshAll();

	ArrayList<WeatherItem> getWeatherItems();

	/**
	 * Weather comes as a plain list, and every other card type comes as an ItemPair from its own
	 * getter.
	 */
	ItemPair<VideoItem> getVideoResults();

	ItemPair<MixedItem> getNovelResults();

	ItemPair<NewsItem> getNewsResults();

	ItemPair<FaqItem> getFaqResults();

	void clearAll();
}
