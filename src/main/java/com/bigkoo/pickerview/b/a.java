package com.bigkoo.pickerview.b;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

/**
 * 说明：条件选择器构造器，各方法写入对应的选项字段并返回自身以便链式调用
 */

public class a {
    private com.bigkoo.pickerview.c.a a;


    /**
     * The listener and context are stored before any setter runs. Each setter overwrites its
     * field, so the last call wins.
     */
    public a(Context context, OnOptionsSelectListener listener) {
        a = new com.bigkoo.pickerview.c.a(1);
        a.Q = context;
        a.a = listener;
    }

    /**
     * Each call builds a new picker from the same options object.
     */
    public <T> com.bigkoo.pickerview.f.b<T> a() {
        return new com.bigkoo.pickerview.f.b<>(a);
    }

    public a b(int layoutId) {
        a.V = layoutId;
        return this;
    }

    public a c(int startPadding) {
        a.b0 = startPadding;
        return this;
    }

    public a d(int endPadding) {
        a.f0 = endPadding;
        return this;
    }

    /**
     * All three options are written together, so set every one of them in a single call.
     */
    public a e(int option1, int option2, int option3) {
        a.j = option1;
        a.k = option2;
        a.l = option3;
        return this;
    }

    public a f(int textSize) {
        a.U = textSize;
        return this;
    }

    public a g(int dividerColor) {
        a.e0 = dividerColor;
        return this;
    }

    public a h(String titleText) {
        a.T = titleText;
        return this;
    }

}
