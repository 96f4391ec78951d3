// Stand-in for com.bigkoo.pickerview.builder.TimePickerBuilder, with the real and the shrunk
// setter names its callers use (the shrunk ones set the same options as the first commit's
// shrunk builder com.bigkoo.pickerview.b.b). b() is build().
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

public class TimePickerBuilder {
    private final PickerOptions o = new PickerOptions(PickerOptions.TYPE_PICKER_TIME);

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        o.context = context;
        o.timeSelectListener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) { o.timeSelectChangeListener = listener; return this; }
    public TimePickerBuilder setType(boolean[] type) { o.type = type; return this; }
    public TimePickerBuilder addOnCancelClickListener(View.OnClickListener l) { o.cancelListener = l; return this; }
    public TimePickerBuilder setLineSpacingMultiplier(float m) { o.lineSpacingMultiplier = m; return this; }
    public TimePickerBuilder setDate(Calendar date) { o.date = date; return this; }
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) { o.startDate = startDate; o.endDate = endDate; return this; }

    public TimePickerView build() {
        return new TimePickerView(o);
    }

    // shrunk names
    public TimePickerBuilder a(View.OnClickListener l) { return addOnCancelClickListener(l); }
    public TimePickerView b() { return build(); }
    public TimePickerBuilder c(boolean dialog) { o.isAlphaGradient = dialog; return this; }
    public TimePickerBuilder d(boolean restoreItem) { o.isCenterLabel = restoreItem; return this; }
    public TimePickerBuilder e(boolean cyclic) { o.isDialog = cyclic; return this; }
    public TimePickerBuilder f(int color) { o.textColorCancel = color; return this; }
    public TimePickerBuilder g(int textSize) { o.textSizeContent = textSize; return this; }
    public TimePickerBuilder h(Calendar date) { return setDate(date); }
    public TimePickerBuilder i(ViewGroup decorView) { o.decorView = decorView; return this; }
    public TimePickerBuilder j(int color) { o.dividerColor = color; return this; }
    public TimePickerBuilder k(int count) { o.itemsVisibleCount = count; return this; }
    public TimePickerBuilder l(int titleSize) { o.c0 = titleSize; return this; }
    public TimePickerBuilder p(boolean centerLabel) { o.cancelable = centerLabel; return this; }
    public TimePickerBuilder m(String l1, String l2, String l3, String l4, String l5, String l6) {
        o.label_year = l1; o.label_month = l2; o.label_day = l3; o.label_hours = l4; o.label_minutes = l5; o.label_seconds = l6;
        return this;
    }
    public TimePickerBuilder n(int layoutRes, CustomListener listener) { o.layoutRes = layoutRes; o.customListener = listener; return this; }
    public TimePickerBuilder o(float m) { return setLineSpacingMultiplier(m); }
    public TimePickerBuilder q(int dividerType) { o.outSideColor = dividerType; return this; }
    public TimePickerBuilder r(Calendar startDate, Calendar endDate) { return setRangDate(startDate, endDate); }
    public TimePickerBuilder s(int color) { o.textColorConfirm = color; return this; }
    public TimePickerBuilder t(int dividerColor) { o.textColorCenter = dividerColor; return this; }
    public TimePickerBuilder u(OnTimeSelectChangeListener listener) { return setTimeSelectChangeListener(listener); }
    public TimePickerBuilder v(boolean[] type) { return setType(type); }
}
