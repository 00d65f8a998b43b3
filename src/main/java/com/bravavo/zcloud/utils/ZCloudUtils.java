/*
 * Static helpers that convert between dates, strings, comma-separated lists and boxed numbers.
 * Dates go through a ThreadLocal DateFormat, so each thread formats and parses with its own
 * instance; stringToDate reads the text that dateToString writes with that same formatter. Lists
 * are joined and split using the Separator enum's comma.
 */
package com.bravavo.zcloud.utils;

import android.annotation.SuppressLint;

import com.bravavo.zcloud.ZCloudLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

import unnamed.DateFormatThreadLocal;

public final class ZCloudUtils {

	public static enum Separator {
		COMMA(","), ASTERISK("*"), LINE("\n"), DASH("-"), DOT(".");

		private String symbol;

		private Separator(String symbol) {
			this.symbol = symbol;
		}

		public String value() {
			return symbol;
		}
	}

	private static ThreadLocal<DateFormat> dateFormat = new DateFormatThreadLocal();

	private ZCloudUtils() {
	}

	/**
	 * Adds two numbers, using the widest type of the two operands.
	 */
	public static Number addNumbers(Number op1, Number op2) {
		Number ret = null;

		// Checked widest first, so Integer 2 plus Double 1.5 gives the Double 3.5. Short and byte
		// sums are promoted to int by Java, so they come back boxed as Integer.
		if (op1 instanceof Double || op2 instanceof Double) {
			ret = op1.doubleValue() + op2.doubleValue();
		}
		else if (op1 instanceof Float || op2 instanceof Float) {
			ret = op1.floatValue() + op2.floatValue();
		}
		else if (op1 instanceof Long || op2 instanceof Long) {
			ret = op1.longValue() + op2.longValue();
		}
		else if (op1 instanceof Integer || op2 instanceof Integer) {
			ret = op1.intValue() + op2.intValue();
		}
		else if (op1 instanceof Short || op2 instanceof Short) {
			ret = op1.shortValue() + op2.shortValue();
		}
		else if (op1 instanceof Byte || op2 instanceof Byte) {
			ret = op1.byteValue() + op2.byteValue();
		}
		else {
			// Any other Number subclass, such as BigDecimal, ends up here.
			throw new RuntimeException("Unknown number type.");
		}

		return ret;
	}

	public static String dateToString(Date date) {
		return dateFormat.get().format(date);
	}

	public static String[] divideCollection(String str) {
		// A limit of -1 keeps trailing empty fields: "a,,b," gives ["a", "", "b", ""].
		return str.split(Separator.COMMA.value(), -1);
	}

	public static String getUUID() {
		// Stripping the dashes leaves 32 hex characters.
		return UUID.randomUUID().toString().replace(Separator.DASH.value(), "");
	}

	public static String joinCollection(Collection<String> collection) {
		return joinCollection(collection, Separator.COMMA.value());
	}

	public static String joinCollection(Collection<String> collection, String separator) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String str : collection) {
			// The separator goes only between elements, so an empty collection gives "".
			if (first) {
				sb.append(str);
			}
			else {
				sb.append(separator);
				sb.append(str);
			}
			first = false;
		}
		return sb.toString();
	}

	public static String joinCollection(String... str) {
		return joinCollection(Arrays.asList(str), Separator.COMMA.value());
	}

	/**
	 * @return the parsed date, or null if the string could not be parsed
	 */
	public static Date stringToDate(String str) {
		Date date = null;
		try {
			date = dateFormat.get().parse(str);
		}
		catch (ParseException e) {
			// On failure the error is logged, not thrown, and callers receive null.
			ZCloudLog.e("could not parse date: " + str);
		}
		return date;
	}

	@SuppressLint("DefaultLocale")
	public static String toLowerCase(String str) {
		return str == null ? null : str.toLowerCase();
	}
}
