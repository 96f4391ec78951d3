package com.telnodor.shuke.help.view.activity.kp_person;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.GridView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.imaging.calendar.model.CalendarDay;
import com.telnodor.shuke.help.imaging.calendar.view.CalendarAdapter;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The daily sign-in: from the start page to the family home's "me" tab, whose sign-in entry opens
 * the calendar page; opening it signs the user in for today on the server, and the calendar marks
 * today from the month's signs the server answers. Opened again the same day, the server keeps
 * the one sign (the app shows the calendar all the same).
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class KpSignActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void openingTheSignInPageSignsInOnceADayAndMarksToday() throws Exception {
        HelpSession.login("13800000001");
        KpHomeActivity home = Screens.familyHome();
        Screens.tap(home, R.id.kp_home_tab_five);
        Screens.idle(100);
        for (int time = 0; time < 2; time++) {
            Screens.tap(home, R.id.my_cl_5);
            KpSignActivity sign = Screens.next(KpSignActivity.class);
            Screens.until(() -> today(sign).isMarked());
        }
        assertEquals(1, Store.rows("help_signs").size());
    }

    private static CalendarDay today(KpSignActivity sign) {
        GridView grid = (GridView) ((FrameLayout) sign.findViewById(R.id.fl_content)).getChildAt(0);
        for (CalendarDay day : ((CalendarAdapter) grid.getAdapter()).getItems()) {
            if (day.isToday()) {
                return day;
            }
        }
        throw new AssertionError("no today in the calendar");
    }
}
