package com.solnodex.model;

/**
 * One city page of the weather card.
 */
public interface WeatherItem {

	/** True when no weather is stored for the city yet. */
	boolean needsRefresh();

	String getCityName();

	String getTemperature();

	String getUnit();

	String getDescription();

	/**
	 * Code as text; WeatherIcons.getIconRes parses it and falls back when parsing fails.
	 */
	String getIconCode();
}
