/*
 * Formats a speed as two lines, number above unit, with an optional half-size unit line.
 */
package com.bravavo.mercury.utils;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

public class SpeedTextFormatter {

	/**
	 * add ❤ prefix
	 */
	public static Spanned withHeartPrefix(String string){
		return Html.fromHtml(" <font color='#FFD014'><b> ❤ </b></font> " + string);
	}
	
	/**
	 * Chooses by digit count. Up to 3 digits stays K/s, so 512 gives "512\n K/s". Otherwise
	 * speed/1024 with 1 or 2 digits gets one decimal (1536 gives "1.5\n M/s"), 3 digits stays
	 * whole (204800 gives "200\n M/s"), and more is capped at "999".
	 */
	public static String formatSpeed(int speed) {
		String strSpeed = "";
		
		strSpeed = "" + speed;
		
		if (strSpeed.length() <= 3) {
			strSpeed = strSpeed + "\n K/s";
		} else {
			strSpeed = "" + (speed / 1024);
			if (strSpeed.length() <= 2) {
				strSpeed = String.format("%.1f", (speed * 1.0f / 1024))+ "\n M/s";
			} else if(strSpeed.length() == 3){
				strSpeed = strSpeed + "\n M/s";
			} else{
				strSpeed = "999" + "\n M/s";
			}
		}

		return strSpeed;
	}
	
	public static Spanned formatSpeedSpanned(int speed) {
	    String speedString = formatSpeed(speed);
	    SpannableString spannableString = new SpannableString(speedString);
	    // Every branch of formatSpeed puts a space right after the newline, so the first space
	    // splits the number and newline from the unit.
	    spannableString.setSpan(new RelativeSizeSpan(1.0f), 0, speedString.indexOf(" "), 0);
	    spannableString.setSpan(new RelativeSizeSpan(0.5f), speedString.indexOf(" "), speedString.length(), 0);
	    return spannableString;
	}
}
