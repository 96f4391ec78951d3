package com.telnodor.shuke.help.imaging.util.calendar.utils;

import com.kp5000.Main.activity.addresslist.BirthdayLunar;
import com.telnodor.shuke.help.imaging.calendar.model.LunarDate;
import com.telnodor.shuke.help.imaging.calendar.model.SolarDate;

import java.util.Calendar;

/**
 * Solar to lunar dates, through the app's lunar calendar (BirthdayLunar).
 */
public class LunarCalendar {

    /** The lunar date of a solar date (month 1-12). */
    public static LunarDate solarToLunar(SolarDate solar) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(solar.year, solar.month - 1, solar.day);
        BirthdayLunar lunar = new BirthdayLunar(calendar);
        LunarDate lunarDate = new LunarDate();
        lunarDate.year = lunar.getYear();
        lunarDate.month = lunar.getMonth();
        lunarDate.day = lunar.getDay();
        lunarDate.leap = lunar.isLeapMonth();
        return lunarDate;
    }
}
