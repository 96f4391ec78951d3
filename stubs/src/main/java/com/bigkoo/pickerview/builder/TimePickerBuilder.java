// Stand-in for com.bigkoo.pickerview.builder.TimePickerBuilder, with the real and the shrunk
// setter names its callers use (the shrunk ones set the same options as the first commit's
// shrunk builder com.bigkoo.pickerview.b.b). b() is build().
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final com.bigkoo.pickerview.c.a o = new com.bigkoo.pickerview.c.a(com.bigkoo.pickerview.c.a.TYPE_PICKER_TIME);

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        o.Q = context;
        o.b = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) { o.d = listener; return this; }
    public TimePickerBuilder setType(boolean[] type) { o.t = type; return this; }
    public TimePickerBuilder addOnCancelClickListener(View.OnClickListener l) { o.c = l; return this; }
    public TimePickerBuilder setLineSpacingMultiplier(float m) { o.h0 = m; return this; }
    public TimePickerBuilder setDate(Calendar date) { o.u = date; return this; }
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) { o.v = startDate; o.w = endDate; return this; }

    public TimePickerView build() {
        return new TimePickerView(o);
    }

    // shrunk names
    public TimePickerBuilder a(View.OnClickListener l) { return addOnCancelClickListener(l); }
    public TimePickerView b() { return build(); }
    public TimePickerBuilder c(boolean dialog) { o.o0 = dialog; return this; }
    public TimePickerBuilder d(boolean restoreItem) { o.k0 = restoreItem; return this; }
    public TimePickerBuilder e(boolean cyclic) { o.i0 = cyclic; return this; }
    public TimePickerBuilder f(int color) { o.V = color; return this; }
    public TimePickerBuilder g(int textSize) { o.b0 = textSize; return this; }
    public TimePickerBuilder h(Calendar date) { return setDate(date); }
    public TimePickerBuilder i(ViewGroup decorView) { o.O = decorView; return this; }
    public TimePickerBuilder j(int color) { o.f0 = color; return this; }
    public TimePickerBuilder k(int count) { o.n0 = count; return this; }
    public TimePickerBuilder l(int titleSize) { o.c0 = titleSize; return this; }
    public TimePickerBuilder p(boolean centerLabel) { o.j0 = centerLabel; return this; }
    public TimePickerBuilder m(String l1, String l2, String l3, String l4, String l5, String l6) {
        o.B = l1; o.C = l2; o.D = l3; o.E = l4; o.F = l5; o.G = l6;
        return this;
    }
    public TimePickerBuilder n(int layoutRes, CustomListener listener) { o.N = layoutRes; o.f = listener; return this; }
    public TimePickerBuilder o(float m) { return setLineSpacingMultiplier(m); }
    public TimePickerBuilder q(int dividerType) { o.g0 = dividerType; return this; }
    public TimePickerBuilder r(Calendar startDate, Calendar endDate) { return setRangDate(startDate, endDate); }
    public TimePickerBuilder s(int color) { o.U = color; return this; }
    public TimePickerBuilder t(int dividerColor) { o.e0 = dividerColor; return this; }
    public TimePickerBuilder u(OnTimeSelectChangeListener listener) { return setTimeSelectChangeListener(listener); }
    public TimePickerBuilder v(boolean[] type) { return setType(type); }
}
