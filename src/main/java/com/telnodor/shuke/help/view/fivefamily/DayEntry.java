/*
 * Serializable record of a dated, timed entry with a duration, a checked flag and a category;
 * compareTo sorts entries in ascending order of sortOrder.
 */
package com.telnodor.shuke.help.view.fivefamily;

import java.io.Serializable;
import java.util.Calendar;

public class DayEntry implements Comparable<DayEntry>, Serializable {

	private static final long serialVersionUID = -1414579990286916156L;

	public Calendar date;
	public int hour;
	public int minute;
	public int duration;
	public boolean checked;
	public int sortOrder;
	public BirthdayHelper category;

	@Override
	public int compareTo(DayEntry another) {
		return (this.sortOrder - another.sortOrder);
	}

}
