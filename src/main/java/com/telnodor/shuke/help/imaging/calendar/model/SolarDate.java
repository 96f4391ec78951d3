/*
 * Plain data holder for one solar date plus festival and solar-term labels. CalendarDataBuilder
 * fills year, month and day, and CalendarAdapter displays day.
 */
package com.telnodor.shuke.help.imaging.calendar.model;

/**
 * 描述：记录一天的阳历日期
 */

public class SolarDate {
    // 阳历日期
    public int day;
    public int month;
    public int year;
    public boolean festival;
    public String festivalName;
    public String solarTerm;

    /**
     * Every field is printed, and unset strings show as "null".
     */
    @Override
    public String toString() {
        return "Solar [solarDay=" + day +
                ", solarMonth=" + month +
                ", solarYear=" + year +
                ", isSFestival=" + festival +
                ", solarFestivalName=" + festivalName +
                ", solar24Term=" + solarTerm + "]";
    }
}
