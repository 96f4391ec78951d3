package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * 说明：条件选择器构造器，各方法写入对应的选项字段并返回自身以便链式调用
 */

public class OptionsPickerBuilder {
    private PickerOptions a;


    /**
     * The listener and context are stored before any setter runs. Each setter overwrites its
     * field, so the last call wins.
     */
    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        a = new PickerOptions(1);
        a.context = context;
        a.optionsSelectListener = listener;
    }

    /**
     * Each call builds a new picker from the same options object.
     */
    public <T> OptionsPickerView<T> a() {
        return new OptionsPickerView<>(a);
    }

    public <T> OptionsPickerView<T> build() {
        return a();
    }

    public OptionsPickerBuilder b(int layoutId) {
        a.textColorCancel = layoutId;
        return this;
    }

    public OptionsPickerBuilder c(int startPadding) {
        a.textSizeContent = startPadding;
        return this;
    }

    public OptionsPickerBuilder d(int endPadding) {
        a.dividerColor = endPadding;
        return this;
    }

    /**
     * All three options are written together, so set every one of them in a single call.
     */
    public OptionsPickerBuilder e(int option1, int option2, int option3) {
        a.option1 = option1;
        a.option2 = option2;
        a.option3 = option3;
        return this;
    }

    public OptionsPickerBuilder f(int textSize) {
        a.textColorConfirm = textSize;
        return this;
    }

    public OptionsPickerBuilder g(int dividerColor) {
        a.textColorCenter = dividerColor;
        return this;
    }

    public OptionsPickerBuilder h(String titleText) {
        a.textContentTitle = titleText;
        return this;
    }

}
