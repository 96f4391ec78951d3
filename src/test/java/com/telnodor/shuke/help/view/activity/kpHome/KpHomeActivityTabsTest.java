/*
 * Checks the family home's five-tab switcher under Robolectric. After each tab click the main
 * looper is idled, so the fragment transaction has run before the fragment tagged with that tab's
 * index is inspected. The second test moves to the last tab, recreates the activity, and counts
 * the visible fragments.
 */
package com.telnodor.shuke.help.view.activity.kpHome;

import org.junit.After;
import com.kp5000.Main.TestHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.telnodor.shuke.help.R;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.view.fragment.kpHome.HomeTabFragment;
import com.telnodor.shuke.help.view.fragment.kpHome.KpHomeFirstFragment;
import com.telnodor.shuke.help.view.fragment.kpHome.KpHomeFourFragment;
import com.telnodor.shuke.help.view.fragment.kpHome.KpHomeFragment;
import com.telnodor.shuke.help.view.fragment.kpHome.KpHomeThreeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** The family home's tab bar: each of the five tabs shows its own page and hides the one before. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class KpHomeActivityTabsTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        // A logged-in user: the login stores the user's info, which the family-tree tab reads.
        HelpSession.login("13800000001");
        KpHomeActivity home = Robolectric.buildActivity(KpHomeActivity.class).setup().get();
        int[] tabs = {R.id.kp_home_tab_one, R.id.kp_home_tab_two, R.id.kp_home_tab_three,
                R.id.kp_home_tab_four, R.id.kp_home_tab_five};
        Class<?>[] pages = {KpHomeFirstFragment.class, HomeTabFragment.class, KpHomeThreeFragment.class,
                KpHomeFourFragment.class, KpHomeFragment.class};
        // Walks the tabs from last to first so that each step can check the tab just left, at i +
        // 1. For example, with i=3, tag "4" (KpHomeFragment) must no longer be visible and tab
        // five must be unselected.
        for (int i = tabs.length - 1; i >= 0; i--) {
            home.findViewById(tabs[i]).performClick();
            // Without idling, the transaction the click starts would not have run yet, and the tag
            // lookup could come back empty.
            shadowOf(Looper.getMainLooper()).idle();
            // Fragments are tagged by their tab index, so tag "2" is the third tab's page.
            Fragment shown = home.getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            assertEquals(pages[i], shown.getClass());
            assertTrue(shown.isVisible());
            assertTrue(home.findViewById(tabs[i]).isSelected());
            // The first pass, i=4, has no earlier tab to check.
            if (i + 1 < tabs.length) {
                assertFalse(home.getSupportFragmentManager().findFragmentByTag(String.valueOf(i + 1)).isVisible());
                assertFalse(home.findViewById(tabs[i + 1]).isSelected());
            }
        }
    }

    @Test
    public void aRecreatedHomeShowsOnlyItsFirstTab() throws Exception {
        HelpSession.login("13800000001");
        ActivityController<KpHomeActivity> controller = Robolectric.buildActivity(KpHomeActivity.class).setup();
        controller.get().findViewById(R.id.kp_home_tab_five).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tab five was selected before recreation, yet afterwards exactly one fragment may be
        // visible, and it must be tag "0".
        KpHomeActivity home = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, home.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("0").isVisible());
    }
}
