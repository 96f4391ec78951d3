package com.telnodor.shuke.help.imaging.util.calendar.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The days a month view shows.
 */
public class DateUtils {

    /** One day of the grid; month is 1-12. */
    public static class MonthDay {
        private final int year;
        private final int month;
        private final int day;

        public MonthDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }
    }

    /**
     * The days of a month (1-12) in whole weeks from Sunday to Saturday, so the first and last
     * weeks may hold days of the months before and after it. A month outside 1-12 throws.
     */
    public static List<MonthDay> getMonthDays(int year, int month) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(String.format(Locale.US, "%04d-%02d-01", year, month)));
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int leading = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int cells = (leading + daysInMonth + 6) / 7 * 7;
        calendar.add(Calendar.DAY_OF_MONTH, -leading);
        List<MonthDay> days = new ArrayList<>(cells);
        for (int i = 0; i < cells; i++) {
            days.add(new MonthDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH)));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }
}
