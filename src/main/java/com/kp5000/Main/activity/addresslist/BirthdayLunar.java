package com.kp5000.Main.activity.addresslist;

import android.icu.util.ChineseCalendar;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import android.database.Cursor;

import com.base.library.net.AppContextProvider;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.model.relative.RelativeBirth;

/**
 * A date of the Chinese lunar calendar (year numbered like the solar year it starts in, month
 * 1-12 with a leap flag, day 1-30), with conversion from and to solar dates and its Chinese text.
 */
public class BirthdayLunar implements Serializable {

	private static final long serialVersionUID = 4106727319573120381L;

	/** ICU numbers lunar years from 2637 BC. */
	private static final int EXTENDED_YEAR_OFFSET = 2637;
	private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
	private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
	private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
	private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
	private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
	private static final String[] ZODIACS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

	private final int year;
	private final int month;
	private final int day;
	private final boolean leapMonth;

	/** The lunar date of a solar date. */
	public BirthdayLunar(Calendar solar) {
		ChineseCalendar cc = new ChineseCalendar();
		Calendar noon = Calendar.getInstance();
		noon.clear();
		noon.set(solar.get(Calendar.YEAR), solar.get(Calendar.MONTH), solar.get(Calendar.DATE), 12, 0, 0);
		cc.setTime(noon.getTime());
		year = cc.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET;
		month = cc.get(ChineseCalendar.MONTH) + 1;
		day = cc.get(ChineseCalendar.DAY_OF_MONTH);
		leapMonth = cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
	}

	/** A lunar date given as lunar year, month (1-12) and day. */
	public BirthdayLunar(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.leapMonth = false;
	}

	public int getYear() {
		return year;
	}

	public int getLunarYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public boolean isLeapMonth() {
		return leapMonth;
	}

	public boolean isLeap() {
		return leapMonth;
	}

	/** The month and day as MM-dd. */
	public String getMonthDay() {
		return String.format(java.util.Locale.US, "%02d-%02d", month, day);
	}

	/** The animal of the lunar year. */
	public String getZodiac() {
		return ZODIACS[((year - 4) % 12 + 12) % 12];
	}

	/** The lunar year's stem and branch, such as 甲子. */
	public String getCyclicalYear() {
		int n = year - 4;
		return STEMS[(n % 10 + 10) % 10] + BRANCHES[(n % 12 + 12) % 12];
	}

	/** The number of the lunar year that starts in the given solar year (the same number). */
	public static String getLunarYear(int solarYear) {
		return String.valueOf(solarYear);
	}

	/** The month and day in Chinese, such as 正月初一. */
	public String getDateString() {
		return (leapMonth ? "闰" : "") + monthText(month) + dayText(day);
	}

	private static String monthText(int month) {
		return MONTHS[(month - 1 + 12) % 12] + "月";
	}

	private static String dayText(int day) {
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		return DAY_TENS[day / 10] + DIGITS[(day - 1) % 10];
	}

	/** The solar date {year, month (1-12), day} of a lunar date. */
	public static int[] lunarToSolar(int lunarYear, int lunarMonth, int lunarDay, boolean leapMonth) {
		ChineseCalendar cc = new ChineseCalendar();
		cc.clear();
		cc.set(ChineseCalendar.EXTENDED_YEAR, lunarYear + EXTENDED_YEAR_OFFSET);
		cc.set(ChineseCalendar.MONTH, lunarMonth - 1);
		cc.set(ChineseCalendar.IS_LEAP_MONTH, leapMonth ? 1 : 0);
		cc.set(ChineseCalendar.DAY_OF_MONTH, lunarDay);
		cc.set(ChineseCalendar.HOUR_OF_DAY, 12);
		Date date = cc.getTime();
		Calendar solar = Calendar.getInstance();
		solar.setTime(date);
		return new int[]{solar.get(Calendar.YEAR), solar.get(Calendar.MONTH) + 1, solar.get(Calendar.DATE)};
	}

	public static int[] convert(int lunarYear, int lunarMonth, int lunarDay, boolean leapMonth) {
		return lunarToSolar(lunarYear, lunarMonth, lunarDay, leapMonth);
	}

	/** The month and day of a lunar date in Chinese. */
	public static String getLunarText(int lunarYear, int lunarMonth, int lunarDay) {
		return new BirthdayLunar(lunarYear, lunarMonth, lunarDay).getDateString();
	}

	public static String toLunarString(int lunarYear, int lunarMonth, int lunarDay) {
		return getLunarText(lunarYear, lunarMonth, lunarDay);
	}

	public static String formatLunarDate(int lunarYear, int lunarMonth, int lunarDay) {
		return getLunarText(lunarYear, lunarMonth, lunarDay);
	}

	/**
	 * The birthday of a member kept in kp_member: its birth date and its next birthday in the
	 * member's calendar ("sun_cld" solar, else lunar); null when the member or a birth date
	 * ("yyyyMMdd") is missing.
	 */
	public static RelativeBirth getRelativeBirth(Integer memberId) {
		if (memberId == null) {
			return null;
		}
		RelativeBirth birth = new RelativeBirth();
		String birthdaySun;
		String birthdayType;
		MySQLiteHelper helper = new MySQLiteHelper(AppContextProvider.getAppContext());
		Cursor c = helper.getReadableDatabase().rawQuery(
				"select firstName, lastName, sex, phoneNum, headImgUrl, birthdaySun, birthdayType from kp_member where id = ?",
				new String[]{String.valueOf(memberId)});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			birth.firstName = c.getString(0);
			birth.lastName = c.getString(1);
			birth.sex = c.getString(2);
			birth.phoneNum = c.getString(3);
			birth.headImgUrl = c.getString(4);
			birthdaySun = c.getString(5);
			birthdayType = c.getString(6);
		} finally {
			c.close();
			helper.close();
		}
		String digits = birthdaySun == null ? "" : birthdaySun.replaceAll("[^0-9]", "");
		if (digits.length() != 8) {
			return null;
		}
		int year = Integer.parseInt(digits.substring(0, 4));
		int month = Integer.parseInt(digits.substring(4, 6));
		int day = Integer.parseInt(digits.substring(6, 8));
		birth.id = memberId;
		birth.isMember = true;
		birth.isSetBirthday = true;
		birth.birthSun = Calendar.getInstance();
		birth.birthSun.clear();
		birth.birthSun.set(year, month - 1, day);
		birth.birthLunar = new BirthdayLunar(birth.birthSun);
		Calendar today = Calendar.getInstance();
		int thisYear = today.get(Calendar.YEAR);
		if ("sun_cld".equals(birthdayType)) {
			birth.type = 257;
			birth.birthdaySun = Calendar.getInstance();
			birth.birthdaySun.clear();
			birth.birthdaySun.set(thisYear, month - 1, day);
			if (birth.birthdaySun.before(startOfDay(today))) {
				birth.birthdaySun.add(Calendar.YEAR, 1);
			}
			birth.birthdayLunar = new BirthdayLunar(birth.birthdaySun);
		} else {
			birth.type = 258;
			BirthdayLunar lunar = birth.birthLunar;
			int lunarYear = new BirthdayLunar(today).getYear();
			int[] next = lunarToSolar(lunarYear, lunar.getMonth(), lunar.getDay(), false);
			Calendar nextSun = Calendar.getInstance();
			nextSun.clear();
			nextSun.set(next[0], next[1] - 1, next[2]);
			if (nextSun.before(startOfDay(today))) {
				lunarYear++;
				next = lunarToSolar(lunarYear, lunar.getMonth(), lunar.getDay(), false);
				nextSun.clear();
				nextSun.set(next[0], next[1] - 1, next[2]);
			}
			birth.birthdayLunar = new BirthdayLunar(lunarYear, lunar.getMonth(), lunar.getDay());
			birth.birthdaySun = nextSun;
		}
		return birth;
	}

	private static Calendar startOfDay(Calendar day) {
		Calendar start = Calendar.getInstance();
		start.clear();
		start.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		return start;
	}
}
