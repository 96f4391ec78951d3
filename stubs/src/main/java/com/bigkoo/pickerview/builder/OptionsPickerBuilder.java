// Stand-in for com.bigkoo.pickerview.builder.OptionsPickerBuilder, with the shrunk setter names
// its callers use (they set the same options as the first commit's shrunk builder
// com.bigkoo.pickerview.b.a).
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final PickerOptions o = new PickerOptions(PickerOptions.TYPE_PICKER_OPTIONS);

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        o.context = context;
        o.optionsSelectListener = listener;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(o);
    }

    // shrunk names
    public <T> OptionsPickerView<T> a() { return build(); }
    public OptionsPickerBuilder b(int color) { o.textColorCancel = color; return this; }
    public OptionsPickerBuilder c(int textSize) { o.textSizeContent = textSize; return this; }
    public OptionsPickerBuilder d(int color) { o.dividerColor = color; return this; }
    public OptionsPickerBuilder e(int option1, int option2, int option3) { o.option1 = option1; o.option2 = option2; o.option3 = option3; return this; }
    public OptionsPickerBuilder f(int color) { o.textColorConfirm = color; return this; }
    public OptionsPickerBuilder g(int dividerColor) { o.textColorCenter = dividerColor; return this; }
    public OptionsPickerBuilder h(String title) { o.textContentTitle = title; return this; }
}
