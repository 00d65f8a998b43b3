/*
 * Implementations supply two image URLs, large and small, and a time text built with a Context.
 */
package com.solnodex.model;

import android.content.Context;

import com.bravavo.mercury.utils.filter.NewsChannel;

/**
 * An entry of the news card.
 */
public interface NewsItem {

	String getTitle();

	String getTimeText(Context context);

	String getBigImageUrl();

	String getSmallImageUrl();

	NewsChannel getSource();

	String getUrl();
}
