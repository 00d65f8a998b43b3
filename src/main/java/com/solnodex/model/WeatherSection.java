/*
 * The weather card's section; it stores the caller's list of city pages itself, without copying
 * it.
 */
package com.solnodex.model;

import java.util.ArrayList;

public class WeatherSection extends CardSection {

	private final ArrayList<WeatherItem> weatherItems;

	public WeatherSection(ArrayList<WeatherItem> weatherItems) {
		super(CardType.WEATHER);
		this.weatherItems = weatherItems;
	}

	public ArrayList<WeatherItem> getWeatherItems() {
		return weatherItems;
	}
}
