/*
 * Maps a numeric condition code to one of five drawables, each with a dark variant, by testing
 * ranges in a fixed order.
 */
package com.solnodex.model;

import com.bravavo.mercury.R;

/**
 * Picks the weather card's icon for a condition code of the weather feed.
 */
public final class WeatherIcons {

	private WeatherIcons() {}

	public static int getIconRes(String code, boolean dark) {
		int value;
		try {
			value = Integer.parseInt(code);
		} catch (NumberFormatException e) {
			// 3200 matches no range below, so text that isn't an integer gets the none icon.
			value = 3200;
		}
		if (value >= 31 && value <= 36) {
			return dark ? R.drawable.ic_weather_sunny_dark : R.drawable.ic_weather_sunny;
		} else if (value >= 19 && value <= 30 || value == 44) {
			return dark ? R.drawable.ic_weather_cloudy_dark : R.drawable.ic_weather_cloudy;
		} else if (value >= 13 && value <= 18 || value >= 41 && value <= 43 || value == 46 || value == 5 || value == 7) {
			return dark ? R.drawable.ic_weather_snow_dark : R.drawable.ic_weather_snow;
		} else if (value >= 0 && value <= 12 || value >= 37 && value <= 40 || value == 45 || value == 47) {
			return dark ? R.drawable.ic_weather_rain_dark : R.drawable.ic_weather_rain;
		}
		return dark ? R.drawable.ic_weather_none_dark : R.drawable.ic_weather_none;
	}
}
