/*
 * Builds an OptionsPickerView over CityBean items inside a Robolectric activity, shows it, and
 * finds its wheels and confirm button by walking the view tree from the content root. The test
 * checks three things: the first wheel shows the province names, the second shows the cities of
 * the province chosen by setSelectOptions, and confirming passes the selected positions to the
 * builder's listener.
 */
package com.bigkoo.pickerview.builder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telnodor.shuke.help.bean.kpBean.CityBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The area picker as the first commit's OptionsPickerBuilder makes it over the app's CityBean
 * items: the wheels offer the areas' names, linked by province, and the confirmed positions go
 * to the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CityOptionsPickerTest {

    /**
     * The name fills two constructor slots and the child list is empty; the assertions expect the
     * wheels to display this name.
     */
    private static CityBean area(String name) {
        return new CityBean(name, "0", name, new ArrayList<CityBean.Child1>());
    }

    /**
     * Depth-first, so wheels are collected in view-tree order; the test reads index 0 as provinces
     * and index 1 as cities.
     */
    private static void collectWheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectWheels(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Returns the first TextView, in depth-first order, whose text equals the string, or null;
     * contentEquals also lets a styled CharSequence match.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void wheelsOfferTheAreasAndTheConfirmedChoiceReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An array, so the lambda can store the positions for the test to read afterwards.
        final int[] chosen = new int[3];
        // Preselecting 1, 0, 0 chooses the second province and its first city; the third position
        // stays 0 because only two levels of data are given.
        OptionsPickerView<CityBean> picker = new OptionsPickerBuilder(activity, (o1, o2, o3, v) -> {
            chosen[0] = o1;
            chosen[1] = o2;
            chosen[2] = o3;
        }).setTitleText("所在地区").setSelectOptions(1, 0, 0).build();

        List<CityBean> provinces = Arrays.asList(area("北京"), area("广东"));
        List<List<CityBean>> cities = Arrays.asList(
                Arrays.asList(area("北京市")),
                Arrays.asList(area("广州"), area("深圳"), area("珠海")));
        // Only two levels are given, so only two wheels are expected, which the size check below
        // confirms.
        picker.setPicker(provinces, cities);
        picker.show();

        List<NumberPicker> wheels = new ArrayList<>();
        View root = activity.findViewById(android.R.id.content);
        collectWheels(root, wheels);
        assertEquals(2, wheels.size());
        assertArrayEquals(new String[]{"北京", "广东"}, wheels.get(0).getDisplayedValues());
        // The second wheel lists the cities of the province selected up front (setSelectOptions).
        assertEquals(1, wheels.get(0).getValue());
        assertArrayEquals(new String[]{"广州", "深圳", "珠海"}, wheels.get(1).getDisplayedValues());

        // The button is found by its text; clicking it without moving any wheel should report the
        // preselected positions.
        findText(root, "确定").performClick();
        assertArrayEquals(new int[]{1, 0, 0}, chosen);
    }
}
