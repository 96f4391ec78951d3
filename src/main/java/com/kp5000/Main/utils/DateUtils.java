/*
 * Parses strings in the yyyy-MM-dd HH:mm:ss form and turns times into display labels for lists and
 * chat. The relative formatters compare a date with the current time through dayDifference and
 * isSameYear, which read day-of-year and year from the default Calendar. Most parse failures are
 * printed and become null, an empty string or a bare prefix rather than an exception.
 */
package com.kp5000.Main.utils;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    static int sequence = 0;

    public static String formatMonthDay(String str) {
        if (StringUtils.isEmptyString(str)) return "";

        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
        try {
            date = format.parse(str);
            // Eight hours are added before formatting, so any time from 16:00 onward is shown as
            // the next day's month and day.
            date.setHours(date.getHours() + 8);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        // If parsing failed, an empty string has already been returned.
        return new SimpleDateFormat("MM-dd").format(date);
    }

    /**
     * Returns null for an empty or unparseable string; a failure is only printed.
     */
    public static Date parseDateTime(String str) {
        Date date = null;
        if (StringUtils.isNotEmptyString(str)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                date = format.parse(str);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return date;
    }

    public static String formatNow(String format) {
        Date date = new Date(System.currentTimeMillis());
        return new SimpleDateFormat(format).format(date);
    }

    public static String getAmPm(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // 24小时制
        if (12 <= cal.get(Calendar.HOUR_OF_DAY) && cal.get(Calendar.HOUR_OF_DAY) < 24) {
            return "下午";
        }
        return "上午";
    }

    public static boolean isOlderThanOneDay(String timestamp) {
        // timestamp must be a decimal millisecond count or Long.valueOf throws. The difference is
        // cut to whole days, so 23 hours 59 minutes still gives false.
        long seconds = millisToDays(new Date().getTime() - Long.valueOf(timestamp));
        return seconds >= 1;
    }

    public static String formatMillis(long millis, String format) {
        Date date = new Date(millis);
        return new SimpleDateFormat(format).format(date);
    }

    private static long millisToSeconds(long millis) {
        return millis / 1000;
    }

    private static long millisToMinutes(long millis) {
        return millisToSeconds(millis) / 60;
    }

    private static long millisToHours(long millis) {
        return millisToMinutes(millis) / 60;
    }

    /**
     * Each step truncates: 90000000 ms is 25 hours and becomes 1 day.
     */
    private static long millisToDays(long millis) {
        return millisToHours(millis) / 24;
    }

    public static boolean isSameYear(Date a, Date b) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(a);
        int year1 = cal.get(Calendar.YEAR);
        cal.setTime(b);
        int year2 = cal.get(Calendar.YEAR);
        return year1 == year2;
    }

    /**
     * Subtracts day-of-year values without regard to year, which is why callers pair it with
     * isSameYear. Yesterday against today gives -1.
     */
    public static int dayDifference(Date a, Date b) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(a);
        int day1 = cal.get(Calendar.DAY_OF_YEAR);
        cal.setTime(b);
        int day2 = cal.get(Calendar.DAY_OF_YEAR);
        return day1 - day2;
    }

    public static String formatTimestamp(long timestamp) {
        Date date = new Date(timestamp);
        return formatRelativeTime(date);
    }

    public static String formatStringDate(String s) {
        return formatRelativeTime(parseDateTime(s));
    }

    public static String formatRelativeTime(Date date) {
        if (date == null)
            return "";

        String ret = "";

        Date now = new Date();
        long diff = now.getTime() - date.getTime();
        int dd = dayDifference(date, now);

        // Up to one minute gives 刚刚, and so does any future time, because diff is then negative.
        // Under an hour gives whole minutes, and the same calendar day gives whole hours. An
        // earlier day this year gives MM-dd HH:mm, and other years give yyyy-MM-dd. Example: 95
        // minutes ago on the same day gives 1小时前.
        if (diff <= 60 * 1000) ret = "刚刚";
        else if (diff < 60 * 60 * 1000) ret = diff / (60 * 1000) + "分钟前";
        else if (dd == 0 && isSameYear(date, now)) ret = diff / (60 * 60 * 1000) + "小时前";
        else if (isSameYear(date, now) && dd <= -1){
            ret = DateFormat.format("MM-dd HH:mm", date).toString();
        } else {
            ret = DateFormat.format("yyyy-MM-dd", date).toString();
        }

        return ret;
    }

    public static String formatChatTime(String s) {
        if (StringUtils.isEmptyString(s)) return "";

        Date date = parseDateTime(s);

        if (date == null) return "";

        Date now = new Date();
        int dd = dayDifference(date, now);

        // In the same year, today gives 上午 or 下午 followed by 24-hour HH:mm, one and two days back
        // give 昨天 and 前天, and other days give MM-dd. Other years give yyyy-MM-dd.
        if (isSameYear(date, now) && dd == 0) return getAmPm(date.getTime()) + DateFormat.format("HH:mm", date).toString();
        else if (isSameYear(date, now) && dd == -1) return "昨天";
        else if (isSameYear(date, now) && dd == -2) return "前天";
        else if (isSameYear(date, now)) return DateFormat.format("MM-dd", date).toString();

        return DateFormat.format("yyyy-MM-dd", date).toString();
    }

    public static String formatDayLabel(String s) {
        if (StringUtils.isEmptyString(s)) return "";

        Date date = parseDateTime(s);

        if (date == null) return "";

        Date now = new Date();
        int dd = dayDifference(date, now);

        // Same rules as formatChatTime, except that today is shown as 今天.
        if (isSameYear(date, now) && dd == 0) return "今天";
        else if (isSameYear(date, now) && dd == -1) return "昨天";
        else if (isSameYear(date, now) && dd == -2) return "前天";
        else if (isSameYear(date, now)) return DateFormat.format("MM-dd", date).toString();

        return DateFormat.format("yyyy-MM-dd", date).toString();
    }

    public static String getWeekday(String datetime) {
        String Week = "星期";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(datetime));
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; an unparseable date leaves
            // only the 星期 prefix.
            if (c.get(Calendar.DAY_OF_WEEK) == 1) {
                Week += "日";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 2) {
                Week += "一";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 3) {
                Week += "二";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 4) {
                Week += "三";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 5) {
                Week += "四";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 6) {
                Week += "五";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 7) {
                Week += "六";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Week;
    }

}
