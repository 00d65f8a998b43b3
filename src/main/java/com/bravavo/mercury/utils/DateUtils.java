package com.bravavo.mercury.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day arithmetic and date texts of the app (update checks, card caches, file lists).
 */
public class DateUtils {

	/**
	 * 86,400,000 ms.
	 */
	private static final long ONE_DAY = 24L * 60 * 60 * 1000;

	public static long getOneDayMillis() {
		return ONE_DAY;
	}

	/** Whole calendar days from start to end (negative when end comes first). */
	public static int daysBetween(long start, long end) {
		// Midnights are compared, so 23:59 to 00:01 the next day counts as 1.
		return (int) ((startOfDay(end) - startOfDay(start)) / ONE_DAY);
	}

	/** True when time falls on today's date. */
	public static boolean isSameDay(long time) {
		// Midnights in the default time zone are compared.
		return startOfDay(time) == startOfDay(System.currentTimeMillis());
	}

	/** Midnight of the first day of the current month. */
	public static long getMonthStartMillis() {
		Calendar calendar = Calendar.getInstance();
		// The time of day is cleared first, so only the day of month needs setting.
		calendar.setTimeInMillis(startOfDay(System.currentTimeMillis()));
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTimeInMillis();
	}

	public static String formatDateShort(long time) {
		// A new SimpleDateFormat per call, as it is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
	}

	public static String formatDateTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
	}

	/** True when day ("Mon", "Tue" ... as the weather feed writes it) names today. */
	public static boolean isWeekdayName(String day) {
		// Locale.US keeps English abbreviations whatever the device language.
		String today = new SimpleDateFormat("EEE", Locale.US).format(new Date());
		return today.equalsIgnoreCase(day);
	}

	private static long startOfDay(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
