/*
 * Checks that the welcome screen's browse control stores the is_look preference as "true",
 * finishes the welcome screen and starts HomeActivity with Robolectric. The home is then built
 * from that same intent, and each of its four tabs is clicked in turn. After each click the test
 * checks which fragment shows, that the tab is selected, and that the previous page is hidden.
 */
package com.telnodor.shuke.help.view.activity.home;

import org.junit.After;
import com.kp5000.Main.TestHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.base.library.util.SharedPrefs;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.base.BaseApplication;
import com.telnodor.shuke.help.view.activity.login.WelcomeActivity;
import com.telnodor.shuke.help.view.fragment.home.HomeCircleFragment;
import com.telnodor.shuke.help.view.fragment.home.HomeFirstFragment;
import com.telnodor.shuke.help.view.fragment.home.MessageFragment;
import com.telnodor.shuke.help.view.fragment.home.PersonFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The welcome screen's browse mode opens the help home, whose four tabs each show their own page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HomeActivityBrowseTabsTest {

    @After
    public void clearProcessState() throws Exception {
        // Clears shared process state so no preference or activity from this test leaks into
        // others.
        TestHost.clearProcessState();
    }

    @Test
    public void browseModeReachesTheHomeAndItsTabsSwitch() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.textView91).performClick();
        // The stored value is read with "false" as the default, so a missing preference also fails
        // the check.
        assertEquals("true", SharedPrefs.getPreference(RuntimeEnvironment.getApplication(), "is_look", "false"));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Tabs and pages are paired by index, and each page's fragment is looked up by that index
        // as its tag, so tab 2 maps to MessageFragment under tag "2".
        int[] tabs = {R.id.home_tab_first, R.id.home_tab_circle, R.id.home_tab_message, R.id.home_tab_person};
        Class<?>[] pages = {HomeFirstFragment.class, HomeCircleFragment.class, MessageFragment.class, PersonFragment.class};
        // Going from the last tab to the first means the page at i + 1 was shown on the step
        // before; at i = 2 the test checks that tag "3" (PersonFragment) is now hidden.
        for (int i = tabs.length - 1; i >= 0; i--) {
            home.findViewById(tabs[i]).performClick();
            // Idling the main looper lets the tab's fragment transaction commit before the
            // fragment manager is queried.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = home.getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            assertEquals(pages[i], shown.getClass());
            assertTrue(shown.isVisible());
            assertTrue(home.findViewById(tabs[i]).isSelected());
            if (i + 1 < tabs.length) {
                assertFalse(home.getSupportFragmentManager().findFragmentByTag(String.valueOf(i + 1)).isVisible());
            }
        }
    }
}
