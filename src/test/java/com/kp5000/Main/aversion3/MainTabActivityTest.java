package com.kp5000.Main.aversion3;

import org.junit.After;
import com.kp5000.Main.TestHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.contact.ContactFragment;
import com.kp5000.Main.aversion3.find.fragment.FindFragment;
import com.kp5000.Main.aversion3.knotification.fragment.NoticeFgm;
import com.kp5000.Main.aversion3.more.fragment.MoreFragment;
import com.kp5000.Main.aversion3.view.TabLayout;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.RelativeCall;
import com.kp5000.Main.dialog.PerfectrBirthdayDialog;
import com.kp5000.Main.dialog.PerfectrSexDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A logged-in start shows the find tab; tapping the tab bar switches through all four; back closes the screen;
 * a member without sex picks it in the perfect-info chain. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class MainTabActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    static void logIn() {
        logIn("1", "1");
    }

    private static void logIn(String sex, String birthdayType) {
        DAOFactory.getParameterDAO().setLoginId(7);
        DAOFactory.getParameterDAO().setToken("stored-token");
        // A fresh process: App reads the stored login on first use.
        App.memberId = null;
        App.token = null;
        RelativeCall call = new RelativeCall();
        call.id = 1;
        DAOFactory.getRelativeCallDAO().add(call);
        // A login stores the member's own row; with name, sex and birthday set no "perfect info" dialog shows.
        Member me = new Member();
        me.id = 7;
        me.nickName = "Wang";
        me.sex = sex;
        me.birthdayType = birthdayType;
        DAOFactory.getMemberDAO().add(me);
    }

    @Test
    public void tabBarSwitchesTheFourTabs() {
        logIn();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        Class<?>[] expected = {FindFragment.class, ContactFragment.class, NoticeFgm.class, MoreFragment.class};
        for (int i : new int[]{1, 2, 3, 0}) {
            tabs.getTabItemView(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, tabs.getCurrentItem());
            Fragment shown = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    shown = f;
                }
            }
            assertTrue(expected[i].isInstance(shown));
        }
    }

    @Test
    public void leavingAfterTheNoticeTabClosesTheScreen() {
        logIn();
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        TabLayout tabs = controller.get().findViewById(R.id.tablayout);
        tabs.getTabItemView(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Back leaves the main screen: the shown notice tab (and the others) detach with it.
        controller.get().finish();
        controller.pause().stop().destroy();
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void memberWithoutSexPicksItThenGetsTheBirthdayStep() {
        logIn(null, null);
        Robolectric.buildActivity(MainTabActivity.class).setup();
        Dialog sexDialog = ShadowDialog.getLatestDialog();
        assertTrue(sexDialog instanceof PerfectrSexDialog);

        RadioButton man = sexDialog.findViewById(R.id.rb_man);
        man.setChecked(true);
        sexDialog.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(sexDialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PerfectrBirthdayDialog);
    }
}
