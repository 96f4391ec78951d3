// Stand-in for com.bigkoo.pickerview.builder.OptionsPickerBuilder, with the shrunk setter names
// its callers use (they set the same options as the first commit's shrunk builder
// com.bigkoo.pickerview.b.a).
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final com.bigkoo.pickerview.c.a o = new com.bigkoo.pickerview.c.a(com.bigkoo.pickerview.c.a.TYPE_PICKER_OPTIONS);

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        o.Q = context;
        o.a = listener;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(o);
    }

    // shrunk names
    public <T> OptionsPickerView<T> a() { return build(); }
    public OptionsPickerBuilder b(int color) { o.V = color; return this; }
    public OptionsPickerBuilder c(int textSize) { o.b0 = textSize; return this; }
    public OptionsPickerBuilder d(int color) { o.f0 = color; return this; }
    public OptionsPickerBuilder e(int option1, int option2, int option3) { o.j = option1; o.k = option2; o.l = option3; return this; }
    public OptionsPickerBuilder f(int color) { o.U = color; return this; }
    public OptionsPickerBuilder g(int dividerColor) { o.e0 = dividerColor; return this; }
    public OptionsPickerBuilder h(String title) { o.T = title; return this; }
}
