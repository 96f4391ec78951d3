/*
 * Converts between date-time strings, second or millisecond counts and display text, including
 * Chinese relative-time labels and day-hour-minute durations. The methods that parse build their
 * own SimpleDateFormat on each call. Parse failures return a neutral value: 0 from
 * compareDateTime, the unchanged input from formatRelativeTime.
 */
package com.base.library.util;

import android.annotation.SuppressLint;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化工具类
 * 提供多种日期时间格式化方法，包括相对时间、时间戳转换等功能。
 */
@SuppressLint("SimpleDateFormat")
public class DateFormatUtils {

    private static final SimpleDateFormat ymdhmsString = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final SimpleDateFormat ymdhms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat ymString = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat dateFormatics = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat dateFormatics_hMS = new SimpleDateFormat("HH:mm:ss");
    private static final SimpleDateFormat dateFormatics_hM = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat dateFormatics_md = new SimpleDateFormat("MM月dd日 HH:mm");
    private static final SimpleDateFormat ymdString = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * 日期格式器：显示年月日（中文格式）
     * 格式示例：2023年12月25日
     */
    public static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    /**
     * 日期格式器：显示月日（中文格式）
     * 格式示例：12月25日
     */
    public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日");

    /**
     * 比较两个日期时间的大小
     *
     * @param d    第一个日期时间字符串，格式：yyyy-MM-dd HH:mm
     * @param dstr 第二个日期时间字符串，格式：yyyy-MM-dd HH:mm
     * @return 如果d早于dstr返回1，如果d晚于dstr返回-1，如果相等或出错返回0
     */
    public static int compareDateTime(String d, String dstr) {
        // Both strings must match "yyyy-MM-dd HH:mm"; if either fails to parse the exception is
        // caught and 0 comes back, the same as for equal times.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = sdf.parse(d);
            d2 = sdf.parse(dstr);
            // The sign is reversed from compareTo: with d at 10:00 and dstr at 11:00 on the same
            // day the result is 1.
            if (d1.getTime() < d2.getTime()) {
                return 1;
            } else if (d1.getTime() > d2.getTime()) {
                return -1;
            } else {
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    // -----------------------以下为时间与字符串相互转换

    /**
     * 将秒数转换为分钟:秒格式
     *
     * @param seconds 总秒数
     * @return 格式化后的时间字符串，格式：分:秒
     */
    public static String formatMinuteSecond(long seconds) {
        StringBuffer minuteSecond = new StringBuffer();
        // The modulo drops whole hours: 3725 seconds leaves 125, giving "02:05".
        long time = seconds % 3600;
        minuteSecond.append(time / 60 < 10 ? "0" + time / 60 : ""
                + time / 60).append(
                time % 60 < 10 ? ":0" + time % 60 : ":" + time % 60);
        return minuteSecond.toString();
    }

    /**
     * 将秒数转换为秒格式
     *
     * @param seconds 总秒数
     * @return 格式化后的时间字符串，格式：秒
     */
    public static String formatSeconds(long seconds) {
        StringBuffer minuteSecond = new StringBuffer();
        long time = seconds % 3600;
        // Only the seconds within the minute remain: 125 gives "05".
        minuteSecond.append(time % 60 < 10 ? "0" + time % 60 : "" + time % 60);
        return minuteSecond.toString();
    }

    /**
     * 将毫秒转换为时:分:秒格式
     *
     * @param time 总毫秒数
     * @return 格式化后的时间字符串，格式：时:分:秒
     */
    public static String formatDuration(long time) {
        // Milliseconds are cut to whole seconds before splitting: 3725000 gives 1 hour, 2 minutes,
        // 5 seconds and "01:02:05".
        int rest = (int) (time / 1000);
        int hour = 0;
        int minute = 0;
        int second = 0;

        if (rest >= 3600) {
            hour = rest / 3600;
            rest -= hour * 3600;
        }
        if (rest >= 60) {
            minute = rest / 60;
            rest -= minute * 60;
        }
        // 负数时长按0秒显示
        if (rest >= 0) {
            second = rest;
        }

        StringBuilder sb = new StringBuilder();
        // Hours of 100 or more are printed in full, for example "100:00:00".
        if (hour < 10)
            sb.append("0").append(hour).append(":");
        else
            sb.append(hour).append(":");
        if (minute < 10)
            sb.append("0").append(minute).append(":");
        else
            sb.append(minute).append(":");
        if (second < 10)
            sb.append("0").append(second);
        else
            sb.append(second);

        return sb.toString();
    }

    /**
     * 格式化显示时间差（相对时间显示）
     * 将绝对时间转换为易读的相对时间描述
     *
     * @param time 要格式化的时间字符串，格式：yyyy-MM-dd HH:mm:ss
     * @return 相对时间描述，如：刚刚、2分钟前、3小时前、昨天18:30等
     */
    public static String getInterval(String time) {
        return formatRelativeTime(time);
    }

    /**
     * Only 19-character strings are parsed; anything else, such as a date with no time, is
     * returned as it came in.
     */
    public static String formatRelativeTime(String time) {
        if (time.length() != 19) {
            return time;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // This parse overload returns null instead of throwing; past.getTime() then throws,
            // the catch swallows it, and the original string is returned.
            Date past = sdf.parse(time, new ParsePosition(0));
            Date now = new Date();
            long diff = now.getTime() - past.getTime();// 毫秒
            // A time in the future or less than a second ago gives "刚刚".
            if (diff / 1000 <= 0) {
                time = "刚刚";
            } else if (diff / 1000 < 60) {
                // Under a minute, for example 45000 ms gives "45秒前".
                time = (int) ((diff % 60000) / 1000) + "秒前";
            } else if (diff / (60 * 1000) < 60) {
                // Under an hour, for example 150000 ms gives "2分钟前".
                time = (int) ((diff % (60 * 60 * 1000)) / (60 * 1000)) + "分钟前";
            } else if (diff / (60 * 60 * 1000) < 24) {
                time = (int) (diff / (60 * 60 * 1000)) + "小时前";
            } else if (diff / (24 * 60 * 60 * 1000) < 2) {
                // 24 to 48 hours of elapsed time, not calendar days, gives "昨天" followed by the
                // past time's HH:mm.
                time = "昨天" + new SimpleDateFormat("HH:mm").format(past.getTime());
            } else if (diff / (24 * 60 * 60 * 1000) < 3) {
                // 48 to 72 hours; 3 to 6 full days then fall into the "一周前" branch.
                time = "前天" + new SimpleDateFormat("HH:mm").format(past.getTime());
            } else if (diff / (24 * 60 * 60 * 1000) < 7) {
                time = "一周前" + new SimpleDateFormat("HH:mm").format(past.getTime());
            } else if (diff / (24 * 60 * 60 * 1000) < 30) {
                // From 7 to 29 days only month, day and time are shown.
                time = new SimpleDateFormat("MM月dd日 HH:mm").format(past.getTime());
            } else if (diff / (30L * 24 * 60 * 60 * 1000) < 12) {
                time = new SimpleDateFormat("MM月dd日").format(past.getTime());
            } else {
                time = new SimpleDateFormat("yyyy年MM月dd日").format(past.getTime());
            }
        } catch (Exception e) {
        }
        return time;
    }


    /**
     * 将秒数格式化为天时分
     * 将秒数转换为 "X天Y小时Z分" 或 "Y小时Z分" 的格式
     *
     * @param diffSecond 总秒数
     * @return 格式化后的时长字符串，如：2天5小时30分 或 5小时30分
     */
    public static String formatDaysHours(long diffSecond) {
        // For 192600 seconds this gives 2 days, 5 hours and 30 minutes, so "2天5小时30分".
        long days = diffSecond / (60 * 60 * 24);
        long hours = (diffSecond % (60 * 60 * 24)) / (60 * 60);
        long minutes = (diffSecond % (60 * 60)) / 60;
        long second = diffSecond % 60;
        if (0 < days) {
            // With whole days and no hours or minutes only the days are shown, for example "2天";
            // with 0 hours and 30 minutes it gives "2天0小时30分".
            if (hours == 0 && minutes == 0) {
                return days + "天";
            } else {
                return days + "天" + hours + "小时" + minutes + "分";
            }
        } else {
            // Under a day the hours are always shown, so under a minute returns "0小时".
            if (minutes == 0) {
                return hours + "小时";
            } else {
                return hours + "小时" + minutes + "分";
            }
        }
    }
}
