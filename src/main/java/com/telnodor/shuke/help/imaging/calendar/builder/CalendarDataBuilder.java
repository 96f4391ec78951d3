/*
 * Turns a year and month into a list of CalendarDay cells. DateUtils.getMonthDays supplies the
 * dates; each is copied into a new SolarDate and converted with LunarCalendar.solarToLunar. Each
 * cell is flagged as in-month when its month equals the requested one, and every cell starts
 * unmarked.
 */
package com.telnodor.shuke.help.imaging.calendar.builder;

import com.telnodor.shuke.help.imaging.calendar.model.CalendarDay;
import com.telnodor.shuke.help.imaging.calendar.model.LunarDate;
import com.telnodor.shuke.help.imaging.calendar.model.SolarDate;
import com.telnodor.shuke.help.imaging.util.calendar.utils.DateUtils;
import com.telnodor.shuke.help.imaging.util.calendar.utils.LunarCalendar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class CalendarDataBuilder {
    public static List<CalendarDay> buildMonthDays(int year, int month){
        List<CalendarDay> calendarDayArrayList = new ArrayList<>();
        List<DateUtils.MonthDay> dayList = null;
        try {
            dayList = DateUtils.getMonthDays(year, month);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int dayListSize = dayList.size();
        for (int i = 0; i < dayListSize; i++) {
            SolarDate solarDate = new SolarDate();
            solarDate.year = dayList.get(i).getYear();
            solarDate.month = dayList.get(i).getMonth();
            solarDate.day = dayList.get(i).getDay();
            LunarDate lunarDate = LunarCalendar.solarToLunar(solarDate);
            // A listed day whose month differs from the argument, such as month 4 when month is 5,
            // gets inMonth false. The marked flag is always false here; callers set it later
            // through setMarked.
            calendarDayArrayList.add(new CalendarDay(month == dayList.get(i).getMonth(), false, solarDate, lunarDate));
        }
        return calendarDayArrayList;
    }
}
