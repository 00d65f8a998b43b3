package com.solnodex.model;

/**
 * Temperature unit of the weather card; the value is what the card settings store.
 */
public enum TempUnit {
	/**
	 * Values are stored in the card settings. EmptyWeatherItem treats anything but TEMP_F as
	 * Celsius.
	 */
	TEMP_C("c"), TEMP_F("f");

	private final String value;

	TempUnit(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
