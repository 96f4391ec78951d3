/*
 * Plain data holder for one lunar date, with a leap-month flag and optional festival data. It is
 * the type returned by LunarCalendar.solarToLunar in CalendarDataBuilder.
 */
package com.telnodor.shuke.help.imaging.calendar.model;

/**
 * 描述：记录一天的农历日期
 */

public class LunarDate {
    // 农历日期
    public boolean leap;
    public int day;
    public int month;
    public int year;
    public boolean festival;
    public String festivalName;

    /**
     * Prints every field, so an unset festivalName appears as "null".
     */
    @Override
    public String toString() {
        return "Lunar [isleap=" + leap +
                ", lunarDay=" + day +
                ", lunarMonth=" + month +
                ", lunarYear=" + year +
                ", isLFestival=" + festival +
                ", lunarFestivalName=" + festivalName + "]";
    }
}
