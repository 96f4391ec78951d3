/*
 * Holds one calendar grid cell: its solar date plus the inMonth, marked and today flags that
 * CalendarAdapter reads to style the cell.
 */
package com.telnodor.shuke.help.imaging.calendar.model;

public class CalendarDay {

    private SolarDate solar = new SolarDate();
    private boolean inMonth;
    private boolean marked;
    /**
     * today starts false and changes only through setToday; buildMonthDays never sets it.
     */
    private boolean today = false;

    public CalendarDay(boolean inMonth, boolean marked, SolarDate solarEntity, LunarDate lunarEntity) {
        this.inMonth = inMonth;
        this.marked = marked;
        // Replaces the field's default SolarDate with the caller's object, kept by reference, so
        // later edits to that object show here.
        this.solar = solarEntity;
    }

    public SolarDate getSolar() {
        return solar;
    }


    public boolean isInMonth() {
        return inMonth;
    }

    public boolean isMarked() {
        return marked;
    }

    public boolean isToday() {
        return today;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setToday(boolean today) {
        this.today = today;
    }
}
