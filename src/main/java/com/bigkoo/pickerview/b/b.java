package com.bigkoo.pickerview.b;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.f.c_2;

import java.util.Calendar;

/**
 * 说明：时间选择器构造器，各方法写入对应的选项字段并返回自身以便链式调用
 */

public class b {
    private com.bigkoo.pickerview.c.a a;

    /**
     * The context and listener are stored at construction. Each setter below writes one or more
     * fields and returns this.
     */
    public b(Context context, OnTimeSelectListener listener) {
        a = new com.bigkoo.pickerview.c.a(2);
        a.Q = context;
        a.b = listener;
    }

    public b a(View.OnClickListener l) {
        a.c = l;
        return this;
    }

    public c_2 b() {
        return new c_2(a);
    }

    public b c(boolean cancelable) {
        a.o0 = cancelable;
        return this;
    }

    public b d(boolean rotation) {
        a.k0 = rotation;
        return this;
    }

    public b e(boolean cyclic) {
        a.i0 = cyclic;
        return this;
    }

    public b f(int id) {
        a.V = id;
        return this;
    }

    public b g(int padding) {
        a.b0 = padding;
        return this;
    }

    public b h(Calendar date) {
        a.u = date;
        return this;
    }

    public b i(ViewGroup v) {
        a.O = v;
        return this;
    }

    public b j(int offset) {
        a.f0 = offset;
        return this;
    }

    public b k(int layoutPadding) {
        a.n0 = layoutPadding;
        return this;
    }

    public b l(int labelSpace) {
        a.c0 = labelSpace;
        return this;
    }

    public b p(boolean centerLabel) {
        a.j0 = centerLabel;
        return this;
    }

    /**
     * The six labels are stored in argument order. Passing null for one overwrites any earlier
     * value.
     */
    public b m(String label1, String label2, String label3, String label4, String label5, String label6) {
        a.B = label1;
        a.C = label2;
        a.D = label3;
        a.E = label4;
        a.F = label5;
        a.G = label6;
        return this;
    }

    /**
     * The position and listener are always stored together.
     */
    public b n(int position, CustomListener listener) {
        a.N = position;
        a.f = listener;
        return this;
    }

    public b o(float size) {
        a.h0 = size;
        return this;
    }

    public b q(int dividerSize) {
        a.g0 = dividerSize;
        return this;
    }

    /**
     * Start and end are written as a pair, so a range needs both in a single call.
     */
    public b r(Calendar startDate, Calendar endDate) {
        a.v = startDate;
        a.w = endDate;
        return this;
    }

    public b s(int textSize) {
        a.U = textSize;
        return this;
    }

    public b t(int dividerColor) {
        a.e0 = dividerColor;
        return this;
    }

    public b u(OnTimeSelectChangeListener listener) {
        a.d = listener;
        return this;
    }

    /**
     * The array is stored by reference, so later changes to it affect the picker.
     */
    public b v(boolean[] type) {
        a.t = type;
        return this;
    }
}
