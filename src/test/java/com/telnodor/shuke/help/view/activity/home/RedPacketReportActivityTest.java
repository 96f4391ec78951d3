/*
 * Checks the red packet report against the server's store. Another member's packet of 3.00 in two
 * shares has one share grabbed by the user through the server, and the user's own packet of 5.00
 * in one share lies untouched. The report's first page must then read 1.50 for both of its
 * figures. Its second page must read 5.00 sent and 0 grabbed from the user's packets.
 */
package com.telnodor.shuke.help.view.activity.home;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.R;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.util.UserHelper;
import com.telnodor.shuke.help.view.fragment.home.HomeMapTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The red packet report, opened from the home map: today's grabbed sum and the grabbed total on
 * the first page, today's sent sum and how many grabbed the user's packets on the second.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class RedPacketReportActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void theReportShowsWhatWasGrabbedAndSent() throws Exception {
        // The publisher is set up through the session helper and not through the app, so the
        // packet is not the user's own.
        int other = HelpSession.user("13800000002").getInt("user_id");
        int theirs = (Integer) Store.add("help_red_packets", Store.record("member_id", other, "latitude", "30.25",
                "longitude", "120.15", "money", "3.00", "num", 2, "residue_money", "3.00", "residue_num", 2,
                "red_content", "红包来了", "order_sn", "R1")).get("id");
        // The home screen logs the user in, so the user's id and token can only be read after this
        // call.
        HomeActivity home = HomeMapTest.home("13800000001");
        int me = UserHelper.getUserInfo().getUser_id();
        Store.add("help_red_packets", Store.record("member_id", me, "latitude", "30.25", "longitude", "120.15",
                "money", "5.00", "num", 1, "residue_money", "5.00", "residue_num", 1, "red_content", "我的红包", "order_sn", "R2"));
        // The grab goes straight to the server with the user's token, so the report has a grabbed
        // share of 1.50 to sum before it opens.
        HelpSession.post("api/app/redpacket/getRedPacket", "publish_id=" + theirs + "&token=" + UserHelper.getToken());

        home.findViewById(R.id.imageView1).performClick();
        RedPacketReportActivity report = StartRunner.open(StartRunner.next(home));
        assertEquals("1.50", text(report, R.id.textView205));
        assertEquals("1.50", text(report, R.id.textView206));
        ((ViewPager) report.findViewById(R.id.viewPager)).setCurrentItem(1);
        Screens.idle(100);
        assertEquals("5.00", text(report, R.id.textView205));
        // Nobody grabbed the user's 5.00 packet, so its grabbed count stays 0.
        assertEquals("0", text(report, R.id.textView206));
    }

    private static String text(RedPacketReportActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
