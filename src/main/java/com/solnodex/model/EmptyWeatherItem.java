/*
 * Holds one city's weather as raw strings filled through setters and turns them into the weather
 * card's texts. Every temperature getter passes the stored Celsius strings through convert, so
 * changing tempUnit changes each shown number without touching the stored data. needsRefresh looks
 * only at cityId.
 */
package com.solnodex.model;

import android.text.TextUtils;

/**
 * A city's weather as parsed by WeatherFetcher.parseWeather; created without data it stands for a
 * city whose weather must still be fetched. Temperatures come in Celsius ("25℃").
 */
public class EmptyWeatherItem implements WeatherItem {

	private String city;
	private String cityId;
	private String temp1;
	private String temp2;
	private String weather;
	private String ptime;
	private String temp;
	private String wd;
	private String ws;
	private String sd;
	private TempUnit tempUnit = TempUnit.TEMP_C;
	/**
	 * 3200 lies outside every range WeatherIcons.getIconRes maps, so an item never given a code
	 * shows the none icon.
	 */
	private int code = 3200;

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}

	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public void setPtime(String ptime) {
		this.ptime = ptime;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public void setWd(String wd) {
		this.wd = wd;
	}

	public void setWs(String ws) {
		this.ws = ws;
	}

	public void setSd(String sd) {
		this.sd = sd;
	}

	public void setTempUnit(TempUnit tempUnit) {
		this.tempUnit = tempUnit;
	}

	public void setCode(int code) {
		this.code = code;
	}

	@Override
	public boolean needsRefresh() {
		return TextUtils.isEmpty(cityId);
	}

	@Override
	public String getCityName() {
		return city;
	}

	@Override
	public String getTemperature() {
		// The current temp wins, and temp1 is shown only when temp is null or empty.
		return convert(!TextUtils.isEmpty(temp) ? temp : temp1);
	}

	@Override
	public String getUnit() {
		return tempUnit == TempUnit.TEMP_F ? "°F" : "°C";
	}

	@Override
	public String getDescription() {
		// Celsius temp2 "18℃" and temp1 "25℃" give "18~25°C", with the weather text and a space
		// before it when present; with both temperatures empty it is just "~°C".
		String range = convert(temp2) + "~" + convert(temp1) + getUnit();
		return TextUtils.isEmpty(weather) ? range : weather + " " + range;
	}

	@Override
	public String getIconCode() {
		return String.valueOf(code);
	}

	// "25℃" -> "25", or "77" in Fahrenheit
	private String convert(String celsius) {
		if (TextUtils.isEmpty(celsius)) {
			return "";
		}
		String number = celsius.replace("℃", "").trim();
		if (tempUnit != TempUnit.TEMP_F) {
			return number;
		}
		try {
			// Integer math comes first, then float: "25" gives 25*9=225, 225/5f=45.0, +32=77.0,
			// rounded to 77.
			return String.valueOf(Math.round(Integer.parseInt(number) * 9 / 5f + 32));
		} catch (NumberFormatException e) {
			// A value that is not a whole number, such as "25.5", comes back as it is.
			return number;
		}
	}

	@Override
	public String toString() {
		return city + "(" + cityId + ") " + temp + " " + weather + " " + ptime + " " + wd + " " + ws + " " + sd;
	}
}
