package com.telnodor.shuke.help.view.fivefamily;

import com.kp5000.Main.activity.addresslist.BirthdayLunar;

import java.util.Calendar;

/**
 * A relative's next birthday, from the birth date (yyyy-MM-dd) and its type: "sun_cld" keeps
 * the solar month and day, any other type (lunar) keeps the lunar month and day of the birth.
 */
public class BirthdayHelper {

	private static final long DAY_MS = 24L * 60 * 60 * 1000;

	/**
	 * The next birthday from today: date is its solar day, sortOrder the days until it and
	 * checked whether it is today. Null when the date is missing or not a date.
	 */
	public static DayEntry getDayEntry(String birthdaySun, String birthdayType) {
		String digits = birthdaySun == null ? "" : birthdaySun.replaceAll("[^0-9]", "");
		if (digits.length() != 8) {
			return null;
		}
		int year = Integer.parseInt(digits.substring(0, 4));
		int month = Integer.parseInt(digits.substring(4, 6));
		int day = Integer.parseInt(digits.substring(6, 8));
		Calendar today = Calendar.getInstance();
		Calendar start = day(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE));

		Calendar next;
		if ("sun_cld".equals(birthdayType)) {
			next = day(start.get(Calendar.YEAR), month, day);
			if (next.before(start)) {
				next = day(start.get(Calendar.YEAR) + 1, month, day);
			}
		} else {
			BirthdayLunar birth = new BirthdayLunar(day(year, month, day));
			int lunarYear = new BirthdayLunar(today).getYear();
			int[] solar = BirthdayLunar.lunarToSolar(lunarYear, birth.getMonth(), birth.getDay(), false);
			next = day(solar[0], solar[1], solar[2]);
			if (next.before(start)) {
				solar = BirthdayLunar.lunarToSolar(lunarYear + 1, birth.getMonth(), birth.getDay(), false);
				next = day(solar[0], solar[1], solar[2]);
			}
		}

		DayEntry entry = new DayEntry();
		entry.date = next;
		entry.sortOrder = (int) Math.round((next.getTimeInMillis() - start.getTimeInMillis()) / (double) DAY_MS);
		entry.checked = entry.sortOrder == 0;
		return entry;
	}

	private static Calendar day(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day);
		return calendar;
	}
}
