package com.telnodor.shuke.help.view.activity.kpHome;

import org.junit.After;
import com.kp5000.Main.TestHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.base.BaseApplication;
import com.telnodor.shuke.help.view.fragment.kpHome.HomeTabFragment;
import com.telnodor.shuke.help.view.fragment.kpHome.KpHomeFirstFragment;
import com.telnodor.shuke.help.view.fragment.kpHome.KpHomeFourFragment;
import com.telnodor.shuke.help.view.fragment.kpHome.KpHomeFragment;
import com.telnodor.shuke.help.view.fragment.kpHome.KpHomeThreeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The family home's tab bar: each of the five tabs shows its own page and hides the one before. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class KpHomeActivityTabsTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void eachTabShowsItsPage() {
        // A logged-in user: the login stores the user's info, which the family-tree tab reads.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("userInfo", "{\"user_id\":7,\"nick_name\":\"Wang\",\"sex\":\"male\"}").commit();
        KpHomeActivity home = Robolectric.buildActivity(KpHomeActivity.class).setup().get();
        int[] tabs = {R.id.kp_home_tab_one, R.id.kp_home_tab_two, R.id.kp_home_tab_three,
                R.id.kp_home_tab_four, R.id.kp_home_tab_five};
        Class<?>[] pages = {KpHomeFirstFragment.class, HomeTabFragment.class, KpHomeThreeFragment.class,
                KpHomeFourFragment.class, KpHomeFragment.class};
        for (int i = tabs.length - 1; i >= 0; i--) {
            home.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = home.getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            assertEquals(pages[i], shown.getClass());
            assertTrue(shown.isVisible());
            assertTrue(home.findViewById(tabs[i]).isSelected());
            if (i + 1 < tabs.length) {
                assertFalse(home.getSupportFragmentManager().findFragmentByTag(String.valueOf(i + 1)).isVisible());
                assertFalse(home.findViewById(tabs[i + 1]).isSelected());
            }
        }
    }
}
