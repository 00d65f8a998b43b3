/*
 * Splits a number of seconds into hours, minutes and seconds, keeping only the units that suit its
 * size, and returns them as value-and-suffix pairs ("h", "m", "s") for display.
 */
package com.bravavo.mercury.utils;

import android.support.v4.util.Pair;

import java.util.ArrayList;

/**
 * description：分解单位
 */
class DurationUnits {
	/**
	 * A null unit is not shown; splitSeconds sets only the units that apply to the total.
	 */
	private Integer hours = null;
	private Integer minutes = null;
	private Integer seconds = null;

	DurationUnits(int totalSeconds) {
		splitSeconds(totalSeconds);
	}

	/**
	 * Each branch matches one pattern that splitSeconds can produce; the list is in hours,
	 * minutes, seconds order, and a single zero-seconds part is returned if nothing matched.
	 */
	final ArrayList<Pair<Integer, String>> getDisplayParts() {
		ArrayList<Pair<Integer, String>> displayParts = new ArrayList<Pair<Integer, String>>();

		if (minutes == null && hours == null && seconds != null) {
			int seconds = this.seconds;
			displayParts.add(new Pair(seconds, "s"));
		}

		if (hours == null && minutes != null && seconds != null) {
			int seconds = this.seconds;
			int minutes = this.minutes;
			displayParts.add(new Pair(minutes, "m"));
			displayParts.add(new Pair(seconds, "s"));
		}

		if (hours != null && minutes != null && seconds == null) {
			int hours = this.hours;
			int minutes = this.minutes;
			displayParts.add(new Pair(hours, "h"));
			displayParts.add(new Pair(minutes, "m"));
		}

		if (minutes == null && hours != null && seconds == null) {
			int hours = this.hours;
			displayParts.add(new Pair(hours, "h"));
		}

		if (displayParts.isEmpty()) {
			displayParts.add(new Pair(0, "s"));
		}
		return displayParts;
	}

	/**
	 * Examples: 45 gives 45s; 125 gives 2m 5s; 3725 gives 1h 2m, with the seconds dropped; 360000
	 * gives hours = 100, so minutes stay null and only 100h is shown.
	 */
	private void splitSeconds(int totalSeconds) {
		if (totalSeconds < 60) {
			seconds = totalSeconds;
		} else if (totalSeconds < 3600) {
			minutes = totalSeconds / 60;
			seconds = totalSeconds % 60;
		} else {
			hours = totalSeconds / 3600;
			if (hours < 100) {
				minutes = totalSeconds % 3600 / 60;
			}
		}
	}
}
