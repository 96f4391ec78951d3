/*
 * Starts a minimal BaseActivity subclass under Robolectric with an "id" extra. The subclass
 * supplies a layout id, a title string and three set-up hooks. The test checks three things: the
 * layout was inflated, the toolbar title comes from the string resource, and the hooks ran in
 * order with the extra parsed.
 */
package com.telnodor.shuke.help.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import com.kp5000.Main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A screen that names its layout and set-up through the less common hooks gets them run. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    public static class Screen extends BaseActivity<Object, Object> {
        /**
         * Each hook appends its name here, so a single assertion checks both that the hooks ran
         * and their order.
         */
        final List<String> steps = new ArrayList<>();

        @Override
        public int getLayoutResId() {
            return R.layout.addresslist_samecity_classify_item;
        }

        @Override
        public int getTitleRes() {
            return R.string.app_name;
        }

        @Override
        public void parseIntent(Bundle extras) {
            // The extra's value is recorded, so "42" in the result proves the intent's extras
            // reached this hook.
            steps.add("parseIntent " + extras.getString("id"));
        }

        @Override
        public void initViews(Bundle savedInstanceState) {
            steps.add("initViews");
        }

        @Override
        public void initData() {
            steps.add("initData");
        }
    }

    @Test
    public void layoutTitleAndSetUpHooksRunInOrder() {
        android.content.Intent intent = new android.content.Intent().putExtra("id", "42");
        Screen screen = Robolectric.buildActivity(Screen.class, intent).setup().get();

        // textView_name is looked up to show that the layout named by getLayoutResId was inflated
        // into the screen.
        assertNotNull(screen.findViewById(R.id.textView_name));
        TextView title = screen.findViewById(R.id.toolbar_title);
        assertEquals("Kp Family", title.getText().toString());
        // parseIntent must come before initViews, and initData must come last.
        assertEquals("[parseIntent 42, initViews, initData]", screen.steps.toString());
    }
}
