package com.kp5000.Main.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Whole-day arithmetic on calendars, for birthdays.
 */
public class TimeUtils {

	private static long dayNumber(Calendar c) {
		Calendar day = Calendar.getInstance(c.getTimeZone());
		day.clear();
		day.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		return (day.getTimeInMillis() + day.getTimeZone().getOffset(day.getTimeInMillis())) / (24L * 60 * 60 * 1000);
	}

	/** The number of days from the date of start to the date of end (negative when end is earlier). */
	public static int daysBetween(Calendar start, Calendar end) {
		return (int) (dayNumber(end) - dayNumber(start));
	}

	/** Compares the dates (not the times) of two calendars: negative, zero or positive. */
	public static int compareDate(Calendar a, Calendar b) {
		long d = dayNumber(a) - dayNumber(b);
		return d < 0 ? -1 : (d > 0 ? 1 : 0);
	}

	/** The date as yyyy-MM-dd. */
	public static String formatDate(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}
}
