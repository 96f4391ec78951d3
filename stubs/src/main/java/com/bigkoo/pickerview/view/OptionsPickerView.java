// Stand-in for com.bigkoo.pickerview.view.OptionsPickerView: up to three linked wheels (the
// second lists the children of the first's choice, the third those of the second's); the
// confirmed positions go to the options select listener.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<T> items1 = Collections.emptyList();
    private List<? extends List<?>> items2;
    private List<? extends List<? extends List<?>>> items3;
    private NumberPicker wheel1, wheel2, wheel3;
    private int option1, option2, option3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        option1 = options.option1;
        option2 = options.option2;
        option3 = options.option3;
    }

    private static String text(Object o) {
        if (o instanceof IPickerViewData) return ((IPickerViewData) o).getPickerViewText();
        return o == null ? "" : o.toString();
    }

    private static String[] texts(List<?> list) {
        if (list == null) return new String[0];
        String[] s = new String[list.size()];
        for (int i = 0; i < s.length; i++) s[i] = text(list.get(i));
        return s;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<? extends List<?>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        items1 = options1Items != null ? options1Items : Collections.<T>emptyList();
        items2 = options2Items;
        items3 = options3Items;
        wheelRow.removeAllViews();
        wheel2 = wheel3 = null;
        option1 = clamp(option1, items1.size());
        // The three wheels take label_year, label_month and label_day as their labels here; the
        // library's options picker uses label1, label2 and label3.
        wheel1 = newWheel(texts(items1), option1, mPickerOptions.label_year);
        wheel1.setOnValueChangedListener((p, o, n) -> {
            option1 = n;
            option2 = 0;
            option3 = 0;
            refreshChildren();
        });
        if (items2 != null) {
            wheel2 = newWheel(new String[0], 0, mPickerOptions.label_month);
            wheel2.setOnValueChangedListener((p, o, n) -> {
                option2 = n;
                option3 = 0;
                refreshChildren();
            });
        }
        if (items3 != null) {
            wheel3 = newWheel(new String[0], 0, mPickerOptions.label_day);
            wheel3.setOnValueChangedListener((p, o, n) -> option3 = n);
        }
        refreshChildren();
    }

    private static int clamp(int v, int size) {
        return Math.max(0, Math.min(v, size - 1));
    }

    private void refreshChildren() {
        if (wheel2 != null) {
            List<?> l2 = option1 < items2.size() ? items2.get(option1) : null;
            option2 = l2 == null ? 0 : clamp(option2, l2.size());
            setValues(wheel2, texts(l2), option2);
        }
        if (wheel3 != null) {
            List<? extends List<?>> l3a = option1 < items3.size() ? items3.get(option1) : null;
            List<?> l3 = l3a != null && option2 < l3a.size() ? l3a.get(option2) : null;
            option3 = l3 == null ? 0 : clamp(option3, l3.size());
            setValues(wheel3, texts(l3), option3);
        }
    }

    public void setSelectOptions(int o1, int o2, int o3) {
        option1 = o1;
        option2 = o2;
        option3 = o3;
        if (wheel1 != null) {
            wheel1.setValue(clamp(o1, items1.size()));
            refreshChildren();
        }
    }

    @Override
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(option1, option2, option3, clickedView);
        }
    }
}
