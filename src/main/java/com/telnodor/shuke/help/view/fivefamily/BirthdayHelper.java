package com.telnodor.shuke.help.view.fivefamily;

import com.kp5000.Main.activity.addresslist.BirthdayLunar;

import java.util.Calendar;

/**
 * A relative's next birthday for the family tree's badges: from the stored birth date
 * ("yyyy-MM-dd" or "yyyyMMdd") and its type ("sun_cld" solar, anything else lunar).
 */
public class BirthdayHelper {

    /**
     * The next birthday, today included: date is its solar day, sortOrder the days until it and
     * checked whether it is today. Null when the date cannot be read.
     */
    public static DayEntry getDayEntry(String birthday, String birthdayType) {
        String digits = birthday == null ? "" : birthday.replaceAll("[^0-9]", "");
        if (digits.length() != 8) {
            return null;
        }
        int year = Integer.parseInt(digits.substring(0, 4));
        int month = Integer.parseInt(digits.substring(4, 6));
        int day = Integer.parseInt(digits.substring(6, 8));
        Calendar today = startOfDay(Calendar.getInstance());
        Calendar next = Calendar.getInstance();
        next.clear();
        if ("sun_cld".equals(birthdayType)) {
            next.set(today.get(Calendar.YEAR), month - 1, day);
            if (next.before(today)) {
                next.add(Calendar.YEAR, 1);
            }
        } else {
            // The stored date is the solar day of birth; the birthday recurs on its lunar day.
            Calendar born = Calendar.getInstance();
            born.clear();
            born.set(year, month - 1, day);
            BirthdayLunar lunar = new BirthdayLunar(born);
            int lunarYear = new BirthdayLunar(today).getYear();
            int[] solar = BirthdayLunar.lunarToSolar(lunarYear, lunar.getMonth(), lunar.getDay(), false);
            next.set(solar[0], solar[1] - 1, solar[2]);
            if (next.before(today)) {
                solar = BirthdayLunar.lunarToSolar(lunarYear + 1, lunar.getMonth(), lunar.getDay(), false);
                next.clear();
                next.set(solar[0], solar[1] - 1, solar[2]);
            }
        }
        DayEntry entry = new DayEntry();
        entry.date = next;
        entry.sortOrder = (int) ((next.getTimeInMillis() - today.getTimeInMillis()) / (24L * 60 * 60 * 1000));
        entry.checked = entry.sortOrder == 0;
        return entry;
    }

    private static Calendar startOfDay(Calendar day) {
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        return start;
    }
}
