// Stand-in for com.bigkoo.pickerview.view.TimePickerView: one wheel per shown field (year, month,
// day, hour, minute, second) within the range, starting at the given date; reports changes to
// the time change listener and the confirmed date to the time select listener.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar current = Calendar.getInstance();
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? (Calendar) options.startDate.clone() : yearStart(1900);
        // Without an end date the range here stops at the first instant of 2100; the library's
        // default range covers all of 2100.
        end = options.endDate != null ? (Calendar) options.endDate.clone() : yearStart(2100);
        if (end.before(start)) end.setTimeInMillis(start.getTimeInMillis());
        if (options.date != null) current.setTimeInMillis(options.date.getTimeInMillis());
        current.set(Calendar.MILLISECOND, 0);
        clamp();
        String[] labels = {options.label_year, options.label_month, options.label_day,
                options.label_hours, options.label_minutes, options.label_seconds};
        String[] defaults = {"年", "月", "日", "时", "分", "秒"};
        boolean[] type = options.type != null && options.type.length >= 6 ? options.type
                : new boolean[]{true, true, true, false, false, false};
        for (int i = 0; i < 6; i++) {
            if (!type[i]) continue;
            final int field = i;
            wheels[i] = newWheel(new String[0], 0, labels[i] != null ? labels[i] : defaults[i]);
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> onWheel(field, newVal));
        }
        refreshWheels();
    }

    private static Calendar yearStart(int year) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, 0, 1);
        return c;
    }

    private void clamp() {
        if (current.before(start)) current.setTimeInMillis(start.getTimeInMillis());
        if (current.after(end)) current.setTimeInMillis(end.getTimeInMillis());
    }

    /**
     * In the first and last year every month, day, hour and minute is still listed, and an
     * out-of-range pick snaps back through clamp; the library narrows those wheels to the range.
     */
    private int min(int i) {
        return i == 0 ? start.get(Calendar.YEAR) : i == 2 ? 1 : 0;
    }

    private int max(int i) {
        switch (i) {
            case 0: return end.get(Calendar.YEAR);
            case 1: return 11;
            case 2: return current.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3: return 23;
            default: return 59;
        }
    }

    private void refreshWheels() {
        for (int i = 0; i < 6; i++) {
            if (wheels[i] == null) continue;
            int lo = min(i), hi = max(i);
            String[] values = new String[hi - lo + 1];
            for (int v = lo; v <= hi; v++) {
                int shown = i == 1 ? v + 1 : v;
                values[v - lo] = i == 0 ? String.valueOf(shown) : (shown < 10 ? "0" + shown : String.valueOf(shown));
            }
            setValues(wheels[i], values, current.get(FIELDS[i]) - lo);
        }
    }

    private void onWheel(int i, int index) {
        int value = min(i) + index;
        if (i == 1 || i == 0) {
            int day = current.get(Calendar.DAY_OF_MONTH);
            current.set(Calendar.DAY_OF_MONTH, 1);
            current.set(FIELDS[i], value);
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            current.set(FIELDS[i], value);
        }
        clamp();
        refreshWheels();
        if (mPickerOptions.timeSelectChangeListener != null) {
            mPickerOptions.timeSelectChangeListener.onTimeSelectChanged(current.getTime());
        }
    }

    /** The date the wheels show. */
    public Date getTime() {
        return current.getTime();
    }

    public void setDate(Calendar date) {
        if (date == null) return;
        current.setTimeInMillis(date.getTimeInMillis());
        clamp();
        refreshWheels();
    }

    @Override
    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(getTime(), clickedView);
        }
    }
}
