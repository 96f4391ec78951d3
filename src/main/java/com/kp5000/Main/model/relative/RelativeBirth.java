package com.kp5000.Main.model.relative;

import com.kp5000.Main.activity.addresslist.BirthdayLunar;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A relative or contact with a birthday: who (member row), the birth date in both calendars,
 * the next birthday and the days to it.
 */
public class RelativeBirth implements Serializable, Comparable<RelativeBirth> {

	private static final long serialVersionUID = -6184420360738591823L;

	public Integer id;
	public String firstName;
	public String lastName;
	public String nickname;
	public String relativeName;
	public Integer relationId;
	public Integer relationDegree;
	public String sex;
	public String phoneNum;
	public String headImgUrl;
	public boolean isMember;
	public boolean isSetBirthday;
	/** 257: the birthday is kept as a solar date, 258: as a lunar date. */
	public int type;
	/** The birth date. */
	public Calendar birthSun;
	public BirthdayLunar birthLunar;
	/** The next birthday. */
	public Calendar birthdaySun;
	public BirthdayLunar birthdayLunar;
	/** The birth date as text, in the calendar of the birthday. */
	public String stringDate;
	public String zodiac;
	public int age;
	/** Days to the next solar, lunar and kept birthday; days since birth. */
	public int sunToBirth;
	public int lunarToBirth;
	public int lastToBirth;
	public int postnatalDay;
	public boolean isCheck;
	/** Set on an entry that only heads a group of relatives of one relationDegree in a list. */
	public boolean isFable;

	/** Nearest birthday first: by the days to the kept birthday. */
	@Override
	public int compareTo(RelativeBirth other) {
		return Integer.compare(lastToBirth, other.lastToBirth);
	}
}
