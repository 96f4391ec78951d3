/*
 * Drives the app from the family home's fifth tab to the festivals page and checks the rows it
 * renders for the current year. The festival list is read first. Clicking the second tab title
 * must then hide that list and fill the solar-term list, whose third laid-out row is checked. The
 * row helper joins each row's name and date views with one space, so the expected strings are
 * built the same way.
 */
package com.telnodor.shuke.help.view.activity.kp_person;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

/** Festivals and solar terms, from the "me" tab: the server's days, this year's, one tab each. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class JrjqActivityTest {

    /**
     * Runs after every test so that state one test leaves in the process is not carried into the
     * next.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void festivalsAndSolarTermsShowTheirDays() throws Exception {
        HelpSession.login("13800000001");
        KpHomeActivity home = Robolectric.buildActivity(KpHomeActivity.class).setup().get();
        Screens.tap(home, R.id.kp_home_tab_five);
        // Idles before tapping my_cl_10, which is one of the entries the fifth tab shows.
        Screens.idle(100);
        Screens.tap(home, R.id.my_cl_10);
        JrjqActivity days = Screens.next(JrjqActivity.class);
        RecyclerView festivals = days.findViewById(R.id.rv);
        RecyclerView terms = days.findViewById(R.id.recyclerView1);
        // The festival rows come from the server, so the list has no children until the answer is
        // bound; getChildAt(0) before that would give null.
        Screens.until(() -> festivals.getChildCount() > 0);
        // The expected dates use the device clock's year. For example, in a year Y the first
        // festival row must read 元旦 Y-01-01.
        String year = String.valueOf(LocalDate.now().getYear());
        assertEquals("元旦 " + year + "-01-01", row(festivals.getChildAt(0)));

        ((SlidingScaleTabLayout) days.findViewById(R.id.tablayout)).getTitleView(1).performClick();
        Screens.idle(100);
        assertEquals(View.GONE, festivals.getVisibility());
        // The adapter holds all 24 terms, even though only the rows on screen are laid out as
        // children.
        assertEquals(24, terms.getAdapter().getItemCount());
        // Index 2 is the third laid-out child, so this needs at least three terms on screen.
        assertEquals("立春 " + year + "-02-04", row(terms.getChildAt(2)));
    }

    /**
     * Joins tvName and tvDate with one space. This throws if the row lacks either view or if the
     * view is not a TextView.
     */
    private static String row(View row) {
        return ((TextView) row.findViewById(R.id.tvName)).getText() + " " + ((TextView) row.findViewById(R.id.tvDate)).getText();
    }
}
