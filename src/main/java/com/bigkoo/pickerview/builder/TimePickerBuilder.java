package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * 说明：时间选择器构造器，各方法写入对应的选项字段并返回自身以便链式调用
 */

public class TimePickerBuilder {
    private PickerOptions a;

    /**
     * The context and listener are stored at construction. Each setter below writes one or more
     * fields and returns this.
     */
    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        a = new PickerOptions(2);
        a.context = context;
        a.timeSelectListener = listener;
    }

    public TimePickerBuilder a(View.OnClickListener l) {
        a.cancelListener = l;
        return this;
    }

    public TimePickerView b() {
        return new TimePickerView(a);
    }

    public TimePickerBuilder c(boolean cancelable) {
        a.isAlphaGradient = cancelable;
        return this;
    }

    public TimePickerBuilder d(boolean rotation) {
        a.isCenterLabel = rotation;
        return this;
    }

    public TimePickerBuilder e(boolean cyclic) {
        a.isDialog = cyclic;
        return this;
    }

    public TimePickerBuilder f(int id) {
        a.textColorCancel = id;
        return this;
    }

    public TimePickerBuilder g(int padding) {
        a.textSizeContent = padding;
        return this;
    }

    public TimePickerBuilder h(Calendar date) {
        a.date = date;
        return this;
    }

    public TimePickerBuilder i(ViewGroup v) {
        a.decorView = v;
        return this;
    }

    public TimePickerBuilder j(int offset) {
        a.dividerColor = offset;
        return this;
    }

    public TimePickerBuilder k(int layoutPadding) {
        a.itemsVisibleCount = layoutPadding;
        return this;
    }

    public TimePickerBuilder l(int labelSpace) {
        a.c0 = labelSpace;
        return this;
    }

    public TimePickerBuilder p(boolean centerLabel) {
        a.cancelable = centerLabel;
        return this;
    }

    /**
     * The six labels are stored in argument order. Passing null for one overwrites any earlier
     * value.
     */
    public TimePickerBuilder m(String label1, String label2, String label3, String label4, String label5, String label6) {
        a.label_year = label1;
        a.label_month = label2;
        a.label_day = label3;
        a.label_hours = label4;
        a.label_minutes = label5;
        a.label_seconds = label6;
        return this;
    }

    /**
     * The position and listener are always stored together.
     */
    public TimePickerBuilder n(int position, CustomListener listener) {
        a.layoutRes = position;
        a.customListener = listener;
        return this;
    }

    public TimePickerBuilder o(float size) {
        a.lineSpacingMultiplier = size;
        return this;
    }

    public TimePickerBuilder q(int dividerSize) {
        a.outSideColor = dividerSize;
        return this;
    }

    /**
     * Start and end are written as a pair, so a range needs both in a single call.
     */
    public TimePickerBuilder r(Calendar startDate, Calendar endDate) {
        a.startDate = startDate;
        a.endDate = endDate;
        return this;
    }

    public TimePickerBuilder s(int textSize) {
        a.textColorConfirm = textSize;
        return this;
    }

    public TimePickerBuilder t(int dividerColor) {
        a.textColorCenter = dividerColor;
        return this;
    }

    public TimePickerBuilder u(OnTimeSelectChangeListener listener) {
        a.timeSelectChangeListener = listener;
        return this;
    }

    /**
     * The array is stored by reference, so later changes to it affect the picker.
     */
    public TimePickerBuilder v(boolean[] type) {
        a.type = type;
        return this;
    }

    // The library's names, which some callers use.
    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) { return u(listener); }
    public TimePickerBuilder setType(boolean[] type) { return v(type); }
    public TimePickerBuilder addOnCancelClickListener(View.OnClickListener l) { return a(l); }
    public TimePickerBuilder setLineSpacingMultiplier(float m) { return o(m); }
    public TimePickerBuilder setDate(Calendar date) { return h(date); }
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) { return r(startDate, endDate); }

    public TimePickerView build() {
        return b();
    }
}
