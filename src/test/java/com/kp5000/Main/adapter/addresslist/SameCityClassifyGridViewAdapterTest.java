/*
 * Checks that the same-city classify grid adapter inflates its item layout for a position, shows
 * the entry's typeName in the name view and has an image view. It also checks that a convertView
 * passed back in is returned as is rather than inflated again.
 */
package com.kp5000.Main.adapter.addresslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;


import com.kp5000.Main.R;
import com.kp5000.Main.retrofit.result.SameCityIntroductionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The resource pipeline: a first-commit adapter inflates an aapt-compiled layout and finds its views. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SameCityClassifyGridViewAdapterTest {

    @Test
    public void getViewInflatesItemAndBindsName() {
        Context context = RuntimeEnvironment.getApplication();
        SameCityIntroductionResult.Classify classify = new SameCityIntroductionResult.Classify();
        classify.typeName = "Food";
        // A platform drawable id is used so the image resource exists without any app image.
        classify.imageId = android.R.drawable.ic_menu_search;
        List<SameCityIntroductionResult.Classify> list = new ArrayList<>();
        list.add(classify);
        SameCityClassifyGridViewAdapter adapter = new SameCityClassifyGridViewAdapter(context, list);

        // A null convertView forces inflation. The FrameLayout only serves as the parent the item
        // is inflated against.
        View item = adapter.getView(0, null, new FrameLayout(context));

        TextView name = item.findViewById(R.id.textView_name);
        assertEquals("Food", name.getText().toString());
        assertNotNull(item.findViewById(R.id.imageView_show));
        // Passing the first item back as convertView takes the recycling path, and the very same
        // view object must come back.
        assertSame(item, adapter.getView(0, item, new FrameLayout(context)));
    }
}
