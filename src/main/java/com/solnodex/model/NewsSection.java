/*
 * The news card's section; the list passed in is stored and returned as the same object, not a
 * copy.
 */
package com.solnodex.model;

import java.util.ArrayList;

public class NewsSection extends CardSection {

	private final ArrayList<NewsItem> newsItems;

	public NewsSection(ArrayList<NewsItem> newsItems) {
		super(CardType.NEWS);
		this.newsItems = newsItems;
	}

	public ArrayList<NewsItem> getNewsItems() {
		return newsItems;
	}
}
