/*
 * Checks the circle tab's dynamics page on a plain Robolectric runner with BaseApplication, with
 * no backend. It sets one preference, builds HomeActivity, opens the circle tab and taps the
 * second sort button. It then walks the fragment tree to the dynamics fragment and checks which of
 * its two child lists is visible.
 */
package com.telnodor.shuke.help.view.fragment.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.base.library.util.SharedPrefs;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.base.BaseApplication;
import com.telnodor.shuke.help.view.activity.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The circle tab's dynamics page: tapping its "new" sort button shows the second list in place of the first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HomeCircleDynamicFragmentTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void sortButtonSwitchesTheList() {
        // Written to shared preferences before the activity is built, the test's only setup of app
        // state.
        SharedPrefs.putPreference(RuntimeEnvironment.getApplication(), "is_look", "true");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tab_circle).performClick();
        // Idling after each click lets the posted fragment transactions finish before the tree is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        home.findViewById(R.id.home_circle_dynamic_rb_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Tag "1" names the circle page in the activity's manager; the dynamics fragment is found
        // by type among its children, and the last match is kept.
        Fragment circle = home.getSupportFragmentManager().findFragmentByTag("1");
        HomeCircleDynamicFragment dynamics = null;
        for (Fragment page : circle.getChildFragmentManager().getFragments()) {
            if (page instanceof HomeCircleDynamicFragment) dynamics = (HomeCircleDynamicFragment) page;
        }
        assertNotNull(dynamics);
        FragmentManager lists = dynamics.getChildFragmentManager();
        // After the tap the list tagged "1" shows and the one tagged "0" is hidden.
        assertTrue(lists.findFragmentByTag("1").isVisible());
        assertFalse(lists.findFragmentByTag("0").isVisible());
    }
}
